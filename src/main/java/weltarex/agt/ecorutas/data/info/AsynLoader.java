/*
 * Decides in a background task whether stored radar, incident and fuel price data are stale. The
 * constructor reads the last update stamps from the service preferences. doInBackground then
 * checks the three kinds in sequence on the task's thread. A missing stamp loads the data fresh. A
 * stamp older than that kind's limit deletes the stored rows and loads again. Otherwise the
 * existing stamp is handed back to the application unchanged.
 */
package weltarex.agt.ecorutas.data.info;

import android.os.AsyncTask;

import weltarex.agt.ecorutas.baseviews.MapsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AsynLoader extends AsyncTask {

    MapsActivity activity;
    String radaract=null;
    String actgas=null;
    String actinci=null;

    /**
     * Stamps are read here, on the thread that creates the task, and are not re-read when
     * doInBackground runs.
     */
    public AsynLoader(MapsActivity actInit) {
        activity=actInit;
        activity.tolog("init loader");
        actinci=activity.myapp.getServicio().getpref("actinci");
        radaract=activity.myapp.getServicio().getpref("actradar");
        actgas=activity.myapp.getServicio().getpref("actprecios");
        activity.tolog("acr incidencia "+actinci);
        activity.tolog("acr radar "+radaract);
        activity.tolog("acr gas "+actgas);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Object doInBackground(Object[] objects) {
        //check last date radares
        activity.tolog("RADAR DOWN"+radaract);
        // A stamp counts as present only when non-null and at least one character long; Gesapp
        // returns an empty string for a preference never set.
        if (radaract!=null && radaract!="" && radaract.length()>=1){
            activity.tolog("RADAR RELOAD"+radaract);
            Long vrad=checkdatedif(radaract);
            activity.tolog("acr radar new "+radaract);
            activity.tolog("acr radar valdif "+vrad);

            // More than 120 whole hours since the stamp forces a reload; exactly 120 keeps the
            // stored radars.
            if (vrad>120){
                activity.tolog("RADAR new update "+vrad);
                activity.myapp.getServicio().delradars();
                loadradars();
            }else{
                activity.tolog("RADAR not reLOAD"+radaract);
                activity.myapp.onradars(radaract);
            }
        }else {
            activity.tolog("RADAR DOWN ini"+radaract);
            loadradars();
            // On a first load the message appears only after loadradars returns.
            activity.msgShow("ACTUALIZANDO RADARES DGT");
        }
        //check last date incidencias
        if (actinci!=null && actinci!="" && actinci.length()>=1){
            long val=checkdatedif(actinci);
            activity.tolog("update inc dif val "+val);
            // Since checkdatedif drops partial hours, this reloads from two whole hours on: 1 h 59
            // min gives 1 and keeps the stored incidents.
            if (val>1){
                activity.myapp.getServicio().delincidencias();
                loadincidencias();
            }else{

                activity.myapp.onincidencias(actinci);
            }

        }else {
            loadincidencias();
        }

        //check last date gas

        activity.tolog(" GAS LOAD "+actgas);
        if (actgas!=null && actgas!="" && actgas.length()>=1){
            activity.tolog(" GAS LOAD reload "+actgas);
            long val=checkdatedif(actgas);
            // Prices reload at 13 whole hours or more; 12 h 59 min still counts as 12.
            if (val>12){
                activity.tolog("GAS LOAD GAS New LOAD "+actgas);
                activity.myapp.getServicio().delgas();
                loadgasolineras();
            }else {
                activity.tolog("GAS LOAD GAS RELOAD "+actgas);
                activity.myapp.onprices(actgas);
            }
        }else {
            activity.tolog(" GAS LOAD new"+actgas);
            loadgasolineras();
        }


        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    public void loadradars(){
        LoaderRadars ldradar=new LoaderRadars(activity);
        ldradar.loadradar();
    }

    public void loadgasolineras(){
        LoadGas ldgas=new LoadGas(activity);
        ldgas.loadgas();
    }

    public void loadincidencias(){
        new LoadIncidencias(activity);
    }


    /**
     * Returns the whole hours between a stamp and now, in either direction, truncating minutes and
     * seconds. Now is formatted and parsed with the same pattern, so both dates have whole-second
     * precision. Example: stamp 10:00:00, now 12:59:59 gives 10799 s, so 2 hours, 59 minutes and
     * 59 seconds are logged and 2 is returned.
     */
    public Long checkdatedif(String act){
        Date fechaact = null;
        Date fechaahora = null;
        Date fechaMenor;
        Date fechaMayor;

        try {
            // Must match the format LoadGas writes in onprices; "HH" is the 24-hour field.
            fechaact=new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").parse(act);
            String acth=new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").format(new Date());
            fechaahora=new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").parse(acth);
        } catch (ParseException e) {
            activity.tolog("error date dif "+e.getLocalizedMessage());
            e.printStackTrace();
            // An unreadable stamp counts as out of date.
            return Long.MAX_VALUE;
        }
        // Ordering the two dates keeps the difference non-negative even when the stamp lies in the
        // future.
        if (fechaact.compareTo(fechaahora) > 0) {
            fechaMayor = fechaact;
            fechaMenor = fechaahora;
        } else {
            fechaMayor = fechaahora;
            fechaMenor = fechaact;
        }
        long segundos = (fechaMayor.getTime() - fechaMenor.getTime())/1000;
        long horas=segundos/3600;
        segundos=segundos-(horas*3600);
        //Calculamos los minutos
        long minutos = segundos/60;
        segundos=segundos-minutos*60;
        activity.tolog("horas "+horas);
        activity.tolog("minutos "+minutos);
        activity.tolog("seg "+segundos);
        return horas;
    }
}
