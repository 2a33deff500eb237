/*
 * Shows a traffic-incident alert built from the Incidencia passed under "incidencia" and the
 * current position held by the application's service. It vibrates, and rings only when the
 * proximity flag "entra" is true. It then writes the incident type, the road and area names, the
 * length of the affected stretch and the distance to its nearer end. The stretch runs between the
 * incident's points A and B, and every distance comes from Location.distanceTo in metres. A timer
 * thread closes the screen after forty seconds.
 */
package weltarex.agt.ecorutas.alert;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.widget.TextView;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.data.info.Incidencia;

public class InfoInc extends Activity {

	private Typeface mifontit,fonsubtit;
	Incidencia in;
	private TextView txinfo ;
	 Location loclast,posina,posinb;
	
	public EcorutasApp myapp;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radaralert);
		
		 // The application object supplies the service whose current position is used for every
		 // distance below.
		 myapp=(EcorutasApp)getApplicationContext();
		
		mifontit=Typeface.createFromAsset(getAssets(),"fonts/daville.ttf");
	    fonsubtit = Typeface.createFromAsset( getAssets(), "fonts/dickl_.ttf" );
	    
		in = (Incidencia)getIntent().getExtras().getSerializable("incidencia");
		Boolean entra = getIntent().getExtras().getBoolean("entra");
		
		Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
	    if (v.hasVibrator()) {
	        v.vibrate(500);		
	    }
		if (entra){
			 ring();
		}
		
		 // Builds Location objects for the user and for both incident ends, so that distanceTo can
		 // measure straight-line metres between them.
		 loclast=new Location("last");
	     loclast.setLatitude(myapp.getServicio().getmyposicion().latitude);
	     loclast.setLongitude(myapp.getServicio().getmyposicion().longitude);
	     
	     posina=new Location("ina");
	     posina.setLatitude(in.getPointalat());
	     posina.setLongitude(in.getPointalon());
	     
	     posinb=new Location("inb");
	     posinb.setLatitude(in.getPointblat());
	     posinb.setLongitude(in.getPointblon());
		
		txinfo = (TextView) findViewById(R.id.infoalert);
		txinfo.setTypeface(mifontit);
		if (in != null){
			
			StringBuilder  tf=new StringBuilder();
			// The type, road and area lines come first, and the distance lines are appended below
			// them.
			String t = gettipo(in);
			String areaa = getRoad(in);
			String areab = getLocal(in);
			
			String msg = "INCIDENCIA \n" + t + "\n"+ areaa  + "\n" + areab;
			
			tf.append(msg);
			if (posina!= null && posinb!=null){
			
				float distramo = distancia(posina,posinb);
				float disini = distancia(posina, loclast);
				float disfin = distancia(posinb, loclast);
					
				// Stretches over 1000 m are rounded to whole kilometres: 2600 m gives 2.6 and
				// shows "TRAMO DE 3 KM". Shorter ones are cut at the decimal point, so 850.37
				// gives "850 m".
				if (distramo > 0){
					
					if (distramo > 1000){
						  float ff = distramo/1000;
						  int km = Math.round(ff);
						  String tramo=  "\n TRAMO DE "+ String.valueOf(km )+" KM";
						  tf.append(tramo);
						}else{
							String tramo=  "\n TRAMO DE "+ String.valueOf(distramo).substring(0, String.valueOf(distramo).lastIndexOf("."))+" m";
							tf.append(tramo);
						}
				}
				String tta = null,ttb=null;
				
				// Unlike the stretch length, these distances are truncated, not rounded: 2600 m
				// gives 2.6 and shows "2 KM".
				if (disini > 0){
					if (disini>1000){
					float ff = disini/1000;
					tta = String.valueOf(ff).substring(0, String.valueOf(ff).indexOf("."))+" KM";
					}else{
						tta = String.valueOf(disini).substring(0, String.valueOf(disini).indexOf("."))+" m";
					}
			}
				
			if (disfin > 0){
				if (disfin>1000){
					float ff = disfin/1000;
					ttb = String.valueOf(ff).substring(0, String.valueOf(ff).indexOf("."))+" KM";
					}else{
			     ttb = String.valueOf(disfin).substring(0, String.valueOf(disfin).indexOf("."))+" m";
					}
			}
			
			// Reports the closer end as the start. For example, 500 m to A and 1500 m to B gives
			// "INICIO EN 500 m", and a tie picks A.
			if (disini <= disfin ) {
			    tf.append("\n INICIO EN "+tta);
				}else{
					tf.append("\n INICIO EN "+ttb );
				}
			}
			txinfo.setText(tf.toString());
			
		}else{
			
			close();
		}
		
		brexit();
	
	}

	/**
	 * Splits getAdarea into two halves at '|', splits each half at ';', and keeps only the text
	 * before ';' in each half. "Madrid;x|Toledo;y" gives "Madrid A Toledo", equal texts give one
	 * copy, and ";|;" or an empty half gives an empty string.
	 */
	private String getLocal(Incidencia in) {
		StringBuilder t= new StringBuilder();
		if (!in.getAdarea().contentEquals(";|;")){
			int d=in.getAdarea().indexOf("|");
			String da=in.getAdarea().substring(0, d);
			String db=in.getAdarea().substring(d+1, in.getAdarea().length());
			 String ploca=null,loca=null,plocb=null,locb=null;
			if (da!=null && da.length()>0){
				d = da.indexOf(";");
				ploca= da.substring(0,d);
				loca= da.substring(d+1,da.length());
				
			}
			
			if (db!= null && db.length()>0){
			 d = db.indexOf(";");
			plocb= db.substring(0,d);
			locb= db.substring(d+1,db.length());
			}
			
			if (loca!=null && locb!=null ){
				if (loca.contentEquals(locb)){
				}else{
					
				
				}
			}
			
			if (ploca!= null && plocb!=null ){
				if (ploca.contentEquals(plocb)){
					t.append(ploca);
				}else{
					t.append(ploca+ " A "+plocb);
				
				}
			}
			
		}
		return t.toString();
	}

	/**
	 * Parses getRoadName the same way getLocal parses the area, so "A-4;x|A-4;y" gives just "A-4".
	 */
	private String getRoad(Incidencia in) {
		StringBuilder t= new StringBuilder();
		if (!in.getRoadName().contentEquals(";|;")){
			int d=in.getRoadName().indexOf("|");
			String da=in.getRoadName().substring(0, d);
			String db=in.getRoadName().substring(d+1,in.getRoadName().length());
			 String ploca=null,loca=null,plocb=null,locb=null;
			if (da!=null && da.length()>0){
				d = da.indexOf(";");
				ploca= da.substring(0,d);
				loca= da.substring(d+1,da.length());
				
			}
			
			if (db!= null && db.length()>0){
			 d = db.indexOf(";");
			 plocb= db.substring(0,d);
			 locb= db.substring(d+1,db.length());
			}
			
			if (ploca!= null && plocb!=null ){
				if (ploca.contentEquals(plocb)){
					t.append(ploca);
				}else{
					t.append(ploca+ " A "+plocb);
				
				}
			}
			
		}
		return t.toString();
	}
	
	/**
	 * Builds two lines: the first takes the parts before ';' from the road name, and the second
	 * takes the parts after ';' from the area. Each line joins its two halves with " A " when they
	 * differ.
	 */
	private String getadarea(Incidencia in) {
		StringBuilder t= new StringBuilder();
		StringBuilder ta= new StringBuilder();
		StringBuilder tb= new StringBuilder();
		if (!in.getRoadName().contentEquals(";|;")){
			int d=in.getRoadName().indexOf("|");
			String da=in.getRoadName().substring(0, d);
			String db=in.getRoadName().substring(d+1,in.getRoadName().length());
			 String ploca=null,loca=null,plocb=null,locb=null;
			if (da!=null && da.length()>0){
				d = da.indexOf(";");
				ploca= da.substring(0,d);
				loca= da.substring(d+1,da.length());
				
			}
			
			if (db!= null && db.length()>0){
			 d = db.indexOf(";");
			plocb= db.substring(0,d);
			locb= db.substring(d+1,db.length());
			}
			
			if (ploca!= null && plocb!=null ){
				if (ploca.contentEquals(plocb)){
					ta.append(ploca);
				}else{
					ta.append(ploca+ " A "+plocb);
				
				}
			}
			
			
			if (loca!=null && locb!=null ){
				if (loca.contentEquals(locb)){
				}else{
				
				}
			}
		
			
		}
		
		t.append(ta+"\n");
		
		if (!in.getAdarea().contentEquals(";|;")){
			int d=in.getAdarea().indexOf("|");
			String da=in.getAdarea().substring(0, d);
			String db=in.getAdarea().substring(d+1, in.getAdarea().length());
			 String ploca=null,loca=null,plocb=null,locb=null;
			if (da!=null && da.length()>0){
				d = da.indexOf(";");
				ploca= da.substring(0,d);
				loca= da.substring(d+1,da.length());
				
			}
			
			if (db!= null && db.length()>0){
			 d = db.indexOf(";");
			 plocb= db.substring(0,d);
			 locb= db.substring(d+1,db.length());
			}
			
			if (loca!=null && locb!=null ){
				if (loca.contentEquals(locb)){
					tb.append(loca);
				}else{
					tb.append(loca+ " A "+locb);
				
				}
			}
			
			if (ploca!= null && plocb!=null ){
				if (ploca.contentEquals(plocb)){
				}else{
				
				}
			}
			
			
		}
		
		t.append(tb);	
	
		return t.toString() ;
	}

	/**
	 * Maps the raw type to a Spanish label by substring checks. Every check runs, so when several
	 * match the last one wins: a type containing both "AbnormalTraffic" and "Accident" becomes
	 * "ACCIDENTE". Types that match nothing are shown as they are.
	 */
	private String gettipo(Incidencia in) {
		String t=null;
		 if (in.getTipo().contains("MaintenanceWorks")) {
	         t= "MANTENIMIENTO";
	        }
		 if (in.getTipo().contains("NetworkManagement")) {
	         t= "MANTENIMIENTO DE LA RED" ;
	        }
		 if (in.getTipo().contains("AbnormalTraffic")) {
	         t= "RETENCION";
	        }
		 if (in.getTipo().contains("ConstructionWorks")) {
	         t= "OBRAS" ;
	        }
		 if (in.getTipo().contains("EnvironmentalObstruction")) {
	         t= "TRAFICO CORTADO";
	        }
		 if (in.getTipo().contains("CarParks")) {
	         t= "PARKING" ;
	        }
		 if (in.getTipo().contains("PoorRoadInfrastructure")) {
	         t= "DAÑOS EN INFRAESTRUCTURA";
	        }
		 if (in.getTipo().contains("Accident")) {
	         t= "ACCIDENTE";
	        }
		 if (in.getTipo().contains("PoorEnvironmentConditions")) {
	         t= "MAL TIEMPO";
	        }
		 if (in.getTipo().contains("GeneralObstruction")) {
	         t= "OBSTRUCCION";
	        }
		 if (in.getTipo().contains("VehicleObstruction")) {
	         t= "OBSTRUCCION VEHICULO";
	        }
		 if (in.getTipo().contains("Activities")) {
	         t= "OBSTRUCCION EVENTO ";
	        }
		 if (t == null){
			 t=in.getTipo();
		 }
		
		return t;
	}

	/**
	 * Plays the bundled sound and then the device's default notification tone; any failure in
	 * getting or playing the tone is only printed.
	 */
	public void ring(){
		  
		 MediaPlayer mp = MediaPlayer.create(this, R.raw.rad);
		 mp.start();
		 mp.setOnCompletionListener(MediaPlayer::release);
		 try {
			    Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			    Ringtone r = RingtoneManager.getRingtone(this, notification);
			    r.play();
			} catch (Exception e) {
			    e.printStackTrace();
			}
	
		
	 }
	
	/**
	 * Sleeps forty seconds on a background thread. Because finish runs in finally, an interrupt
	 * ends the screen early instead of leaving it open.
	 */
	public void brexit(){
		
	   	    // thread para que se cierre solo
	        Thread timerThread = new Thread(){
	            public void run(){
	                try{
	                	sleep(40000);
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

/**
 * Returns the straight-line distance in metres between the two locations.
 */
private float distancia(Location ubiin,Location ubilast){
	
	float dis = ubiin.distanceTo(ubilast);
	return dis;
	
}


}
