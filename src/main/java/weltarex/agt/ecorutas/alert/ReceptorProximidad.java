/*
 * Receives proximity broadcasts for radars, petrol stations and incidents, tells them apart by
 * action string, and opens the matching alert screen with the object from the extras and the
 * entering flag. After it launches a screen, it cancels the proximity alert for that action. It
 * keeps the object's id in static fields that last across receiver instances, so the same station
 * or incident does not alert twice in a row.
 */
package weltarex.agt.ecorutas.alert;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.info.Incidencia;

public class ReceptorProximidad extends BroadcastReceiver {
	
	 public String msg;
	  ActInit act;
	 public static final String ACTION_RADAR =
		      "weltarex.agt.ecorutas.radar";
	 
	 public static final String ACTION_INC =
		      "weltarex.agt.ecorutas.incidencia";

	public static final String ACTION_GAS =
			 "weltarex.agt.ecorutas.gas";
	private static String idrad,lastidrad="ini";
	private static String idinc,lastidinc="ini";
	private static String idgas,lastid="ini";

	Context context;

	/**
	 * The no-argument constructor lets the system create the receiver itself; the other
	 * constructor keeps the ActInit passed in.
	 */
	public ReceptorProximidad(){

		tolog("br from system");

	}

	public ReceptorProximidad(ActInit actInit){

		act = actInit;

		tolog("br from activity");

	}
	@Override
	public void onReceive(Context context, Intent intent) {

		String key = LocationManager.KEY_PROXIMITY_ENTERING;
		this.context=context;
		Bundle b = intent.getExtras();
		
		// True when the device entered the proximity area, and false when it is leaving or the
		// extra is missing.
		Boolean entra = intent.getBooleanExtra(key, false);
		tolog("br on receive" + intent.getExtras().toString());
		tolog("br on receive " + intent.getAction());
		tolog("entra " + entra);
	
		if (intent.getAction().equals(ACTION_RADAR)) {
			CamRadar radarcam = (CamRadar)b.getSerializable("radarcam");
			 idrad =radarcam.getId();
			 tolog("radar idnew "+ idrad);
			 tolog("radar idlast "+ lastidrad);
			 // The radar branch needs only non-null ids. lastidrad starts as "ini" and is only
			 // ever set to a non-null id, so every radar broadcast that carries an id opens the
			 // screen.
			 if (idrad!=null && lastidrad!=null ){
				 Intent next = new Intent();
				 next.setClass(this.context, InfoRadar.class);
				 next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 next.putExtra("radarcam", radarcam);
			     next.putExtra("entra",entra);
			     this.context.startActivity(next);
			     removeProximityAlert(ACTION_RADAR, idrad.hashCode());
			     lastidrad=idrad;
			 }
	}
		
		if (intent.getAction().equals(ACTION_GAS)) {
			Gasolinera g = (Gasolinera)b.getSerializable("gasolinera");
			tolog("gas name from br" + g.getNombre());
			tolog("gas id from br" + g.getIdbd());
			idgas=g.getIdbd();
			tolog("gas id new" + idgas);
			tolog("gas id last" + lastid);
			// Skips the station when its id is the last id.
			if ( idgas!=null && lastid!= null  && !idgas.equals(lastid)){
			 Intent next = new Intent();
			 next.setClass(this.context, InfoGas.class);
			 next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 next.putExtra("gasolinera", g);
		    next.putExtra("entra",entra);
		    this.context.startActivity(next);
			
			       removeProximityAlert(ACTION_GAS, idgas.hashCode());
			       lastid=idgas;
			}
		}
		
		if (intent.getAction().equals(ACTION_INC)) {
			
			Incidencia in = (Incidencia)b.getSerializable("incidencia");
				
				idinc= in.getIdnodo();
				tolog("inc id new" + idinc);
				tolog("inc id last" +  lastidinc);
				if ( idinc!=null && lastidinc!= null  && !idinc.equals(lastidinc)){
				
				 Intent next = new Intent();
				 next.setClass(this.context, InfoInc.class);
				 next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 next.putExtra("incidencia", in);
			    next.putExtra("entra",entra);
					
			   this.context.startActivity(next );
			  
			   removeProximityAlert(ACTION_INC, idinc.hashCode());
			   lastidinc = idinc;
				}
			
		
	}
		
	}

	public void tolog(String mensage){
        	Log.d("Ecorutas", "BROADCAST ----" + mensage);
    }
	/**
	 * Rebuilds a PendingIntent from the action and request code, and cancels the proximity alert
	 * registered with an equal one: each alert's request code is the hash of its radar, station or
	 * incident id. Any exception is caught.
	 */
	private  void removeProximityAlert(String action,int rqcode ){
		
		LocationManager locationManager;
		Intent intent1;
		PendingIntent proximityIntent1;
		try {
			
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			
			intent1 = new Intent(action);
			proximityIntent1 = PendingIntent.getBroadcast(context, rqcode,
					intent1, 0);
			locationManager.removeProximityAlert(proximityIntent1);
			
			
			
			 } catch (NumberFormatException e) {
					e.printStackTrace();
				
				} catch (Exception e) {
					
				}
	}


}
