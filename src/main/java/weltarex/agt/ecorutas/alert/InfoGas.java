/*
 * Shows a petrol-station alert screen that vibrates for half a second, plays a sound, then fills
 * two text views from the Gasolinera passed under "gasolinera". The name view gets the name, the
 * municipality, the whole-metre distance and the margin, and the price view gets the selected
 * price. After setup, brexit starts a timer thread that closes the screen after ten seconds and
 * logs the station name on the way out.
 */
package weltarex.agt.ecorutas.alert;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.data.gas.Gasolinera;

public class InfoGas extends Activity {

	private Typeface mifontit,fonsubtit;
	TextView txname,txprice;
	Gasolinera g;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alertgas);
		
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    if (v.hasVibrator()) {
	        v.vibrate(500);		
	    }
	      ring();
		
		g = (Gasolinera)getIntent().getExtras().getSerializable("gasolinera");
		
		Boolean entra = getIntent().getExtras().getBoolean("entra");
		tolog("gas entra " +  entra);
		
		if (entra){
		}
		tolog("gas name " +  g.getNombre());
		
		mifontit=Typeface.createFromAsset(getAssets(),"fonts/daville.ttf");
	    fonsubtit = Typeface.createFromAsset( getAssets(), "fonts/dickl_.ttf" );
		txname = (TextView) findViewById(R.id.txaidgas);
		txname.setTypeface(mifontit);
		txprice = (TextView) findViewById(R.id.txaprecio);
		txprice.setTypeface(mifontit);
	 
		// Cuts the distance at the decimal point, so 345.8 becomes "345 m. ".
		String ids = String.valueOf(g.getDistancia());
		String dis = ids.substring(0,ids.indexOf("."))+" m. ";
		txname.setText(txname.getText() + "  "+g.getNombre()+" \n " + g.getMun()+" \n " + dis + " \n MARGEN " + g.getMargen());
		
		// Swaps the decimal point for a comma and adds the euro sign after the view's existing
		// text, so 1.459 shows as "1,459 €".
		String pp = String.valueOf(g.getPreciosel()).replace(".", ",");
		String gm = txprice.getText()+ " " +pp + " \u20ac";
		txprice.setText(gm);
		brexit();
	}
	
	private void ring(){
		  
		 MediaPlayer mp = MediaPlayer.create(this, R.raw.rad);
		 mp.start();
		 mp.setOnCompletionListener(MediaPlayer::release);
		
	 }
	
	public void brexit(){
		
	   	    // thread para que se cierre solo
	        Thread timerThread = new Thread(){
	            public void run(){
	                try{
	                	// The finally block runs close() even if the sleep is interrupted, so the
	                	// screen always ends.
	                	sleep(10000);
	                }catch(InterruptedException e){
	                    e.printStackTrace();
	                }finally{
	                   
	                	 close();
	                    
	                }
	            }
	        };
	        timerThread.start();

	    }
	
private void close (){
	tolog("gas close name " +  g.getNombre());
	finish();
}
	
	public void tolog(String mensage){
        	Log.d("Ecorutas", "INFOGAS  ----" + mensage);
    }

}
