/*
 * Shows a speed-camera alert for the CamRadar passed under "radarcam". It reads the current speed
 * and position from the application's service, measures the metres to the camera, and writes the
 * type, direction type, speed limit, distance and road margin. The sound can play up to three
 * times: on entering, when closer than 100 m at a speed above 110, and once more whenever the text
 * is shown. A timer thread closes the screen after twenty-five seconds.
 */
package weltarex.agt.ecorutas.alert;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;

public class InfoRadar extends Activity {
	private Typeface mifontit,fonsubtit;
	private TextView txinfo;
	CamRadar radarcam;
	Location loclast,posradar;
	public EcorutasApp myapp;
	/**
	 * Both values are static, so all instances share them and each onCreate overwrites them;
	 * distanciarad starts at -1 before any measurement.
	 */
	private static float vel = 0;
	private static float  distanciarad=-1;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.radaralert);
		
		 myapp=(EcorutasApp)getApplicationContext();
		 vel = myapp.getServicio().getspeed();
		 
		mifontit=Typeface.createFromAsset(getAssets(),"fonts/daville.ttf");
	    fonsubtit = Typeface.createFromAsset( getAssets(), "fonts/dickl_.ttf" );
	    Boolean entra = getIntent().getExtras().getBoolean("entra");
	    
	    loclast=new Location("last");
	     loclast.setLatitude(myapp.getServicio().getmyposicion().latitude);
	     loclast.setLongitude(myapp.getServicio().getmyposicion().longitude);
		
		
	    Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    if (v.hasVibrator()) {
	        v.vibrate(500);		
	    }
	    
	    if (entra){
	    	ring();
	    }
	  
		radarcam = (CamRadar)getIntent().getExtras().getSerializable("radarcam");
		 
		if (radarcam != null){
		 posradar=new Location("posradar");
	     posradar.setLatitude(radarcam.getLat());
	     posradar.setLongitude(radarcam.getLon());
	     distanciarad=  distancia(posradar);
		}
	     
	    tolog("radar vel " + vel);
	    tolog("radar dis " + distanciarad);
	    
		tolog("radar vel " + vel);
	     
	     // Gives an extra warning only inside 100 m and above 110: 80 m at 120 rings, while 80 m
	     // at 100 does not.
	     if (distanciarad > 0 && distanciarad <100  && vel >110) {
	    	
	    	 ring();
	     }
	   
	     
		txinfo = (TextView) findViewById(R.id.infoalert);
		txinfo.setTypeface(mifontit);
		if (radarcam != null){
			
			// Cuts the distance at the decimal point, so 87.6 shows as "87 m.".
			String dis = String.valueOf(distanciarad);
			String mt = dis.substring(0, dis.indexOf("."));
			
			String tipo=radarcam.getTipo();
			// A type starting with "CABINA" is shown as "FIJO", and a speed containing "NINGUNA"
			// is left blank.
			if (tipo.startsWith("CABINA")){
				tipo="FIJO";
			}
			String sp = radarcam.getSpeed();
			if (sp.contains("NINGUNA")){
				sp="";
			}
			String sent;
			// Only a direction containing "positive" gives a plus margin; any other text shows a
			// minus.
			if (radarcam.getDirection().contains("positive")){
				 sent = "MARGEN KM +";
			}else{
				 sent = "MARGEN KM -";
			}
			
			ring();
			txinfo.setText("RADAR "+tipo+"\n"+radarcam.getDirType()+"\n "+sp+"\n"+mt+" m. \n"+sent);
			
		}else{
			
			close();
		}
		
		brexit();
	
	}
	
	 public void ring(){
		  
		 MediaPlayer mp = MediaPlayer.create(this, R.raw.rad);
		 mp.start();
		 mp.setOnCompletionListener(MediaPlayer::release);
		
	 }
	
	public void brexit(){
		
	   	    // thread para que se cierre solo
	        Thread timerThread = new Thread(){
	            public void run(){
	                try{
	                	sleep(25000);
	                }catch(InterruptedException e){
	                    e.printStackTrace();
	                }finally{
	                   
	                	 finish();
	                    
	                }
	            }
	        };
	        timerThread.start();

	    }
	
private void close (){
	finish();
}

private float  distancia(Location ubiradar ){
	float dis = ubiradar.distanceTo(loclast);
	return dis;
}

public void tolog(String mensage){
	Log.d("Ecorutas", "INFOradar  ----" + mensage);
}
	
}
