/*
 * Loads stored traffic incidents on a background thread and refreshes the incident store when its
 * last update is more than ten minutes old. On the UI thread it puts one marker per incident on
 * the map and registers proximity alerts for incidents within 10 km of the device. The constructor
 * snapshots the device position into loclast and orders the route corners into bounds.
 * doInBackground reads every row of the incidencias table into Incidencia objects, then
 * checkupdate compares the "actinci" preference time with now. onPostExecute turns the list into
 * markers and alerts.
 */
package weltarex.agt.ecorutas.data.stageview;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.MapsActivity;
import weltarex.agt.ecorutas.data.info.Incidencia;
import weltarex.agt.ecorutas.data.info.LoadIncidencias;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Carga las incidencias para la ruta una ves , se verifica que esten actualizadas
 */

public class CamloadIncidencias extends AsyncTask {


    MapsActivity mapsActivity;
    /**
     * Receives every marker added in onPostExecute, keeping them referenced by the task.
     */
    private ArrayList<Marker> Mincidencias = new ArrayList();
    public List<Incidencia> incidenciaslist = new ArrayList<>();

    Location loclast;

    public CamloadIncidencias(MapsActivity actInit, LatLng PosIni, LatLng PosFin, GoogleMap mapa1) {  // constructor

        mapsActivity=actInit;
        this.mapa=mapa1;

        //NECESITO LA POSICION DE INICIO PARA OBTENER LA DISTANCIA A CADA incidencs
        loclast = new Location("last");
        // Snapshot of the device position; all incident distances are measured from here.
        loclast.setLatitude(mapsActivity.myapp.getServicio().getmyposicion().latitude);
        loclast.setLongitude(mapsActivity.myapp.getServicio().getmyposicion().longitude);

        mapsActivity.tolog("incidencias load from "+ loclast.getLatitude());

        if (PosIni.latitude > PosFin.latitude){
            maxlat=PosIni.latitude;
            minlat=PosFin.latitude;
        }else
        {
            minlat=PosIni.latitude;
            maxlat=PosFin.latitude;
        }

        if (PosIni.longitude > PosFin.longitude){
            maxlon=PosIni.longitude;
            minlon=PosFin.longitude;
        }else
        {
            minlon=PosIni.longitude;
            maxlon=PosFin.longitude;
        }

    }

    double maxlat;
    double minlat;
    double maxlon;
    double minlon;


    String queryIncidencias = null;

    Cursor datos = null;

    @Override
    protected Object doInBackground(Object[] params) {


        queryIncidencias = "SELECT * FROM incidencias";
        datos = mapsActivity.servicio.getIncidenciasBd(queryIncidencias);

        if (datos != null) {
            if (datos.moveToFirst()) {
                mapsActivity.tolog("INCIDENCIAS ENCONTRADAS "+datos.getCount());

                //nos aseguramos de que existe al menos un registro
                do {

                        Incidencia in = new Incidencia();
                    // Columns are read by position: 1 node id, 2 area, 4 type, 5 delay type, 9
                    // impact, 10–13 the two points' lat/lon, 16 road name. These indexes must
                    // match the table layout.
                    in.setIdnodo(datos.getString(1));
                    in.setAdarea(datos.getString(2));
                    in.setTipo(datos.getString(4));
                    in.setDelaysType(datos.getString(5));
                    in.setImpacto(datos.getString(9));
                    in.setRoadName(datos.getString(16));
                    in.setPointalat(datos.getDouble(10));
                    in.setPointalon(datos.getDouble(11));
                    in.setPointblat(datos.getDouble(12));
                    in.setPointblon(datos.getDouble(13));

                    incidenciaslist.add(in);


                } while (datos.moveToNext());

            }
            datos.close();
        }
        // Runs after the list is read, so a reload started here affects later loads, not the list
        // returned now.
        checkupdate();


        return incidenciaslist;

    }

    private void checkupdate() {

        // Holds the time of the last incident update as text in the format parsed by checkdatedif.
        String actinci = mapsActivity.myapp.getServicio().getpref("actinci");

        if (actinci == null || actinci =="" || actinci.length() < 1) {
            loadincidencias();
        }else {
            long val = checkdatedif(actinci);
            // 10 minutos en segundos, la unidad que devuelve checkdatedif
            long valdos = 10 * 60;
            mapsActivity.tolog("update dif val " + val);
            mapsActivity.tolog("update dif valdos " + valdos);

            if ( val > valdos ){//actualiza
                // Existing rows are deleted before the reload so old and new incidents are not
                // stored together.
                mapsActivity.myapp.getServicio().delincidencias();
            loadincidencias();
            }else
            {
               mapsActivity.myapp.onincidencias(actinci);
            }
        }
    }

    private void loadincidencias() {
        // No method is called on the instance, so any work it does happens in its constructor.
        new LoadIncidencias(mapsActivity);
    }

    private GoogleMap mapa = null;



    @Override
    protected  void onPostExecute( Object result ){

        mapsActivity.tolog("incidencias RESULTADOS ");
        super.onPostExecute(result);

        // Each marker is placed at the incident's point A, titled with gettipo's label and
        // snippeted with the area.
        int size = incidenciaslist.size();
        mapsActivity.tolog("incidencias RESULTADOS " + size);
        for (int x = 0; x < incidenciaslist.size(); x++) {
            Incidencia in = incidenciaslist.get(x);


            double lat = in.getPointalat();
            double lon = in.getPointalon();

            LatLng posinc = new LatLng(lat, lon);
            Location locinc = new Location("incidencia");
            locinc.setLatitude(lat);
            locinc.setLongitude(lon);

            String tit = gettipo(in);

            String info = in.getAdarea();
            // creo el marker
            int icon = R.mipmap.ic_incident;
            MarkerOptions m = new MarkerOptions()
                    .position(posinc)
                    .title(tit)
                    .icon(BitmapDescriptorFactory.fromResource(icon))
                    .snippet(info)
                    .draggable(false);


            Marker mr = null;
            if (mr == null) {

                mr = mapa.addMarker(m);

            } else {
                mr.remove();
                mr = mapa.addMarker(m);

            }

            // añado el marker a la lista
            Mincidencias.add(mr);


            // Only incidents less than 10,000 m from loclast in a straight line get an alert.
            // Example: one 8 km away gets a marker and an alert, and one 12 km away gets only a
            // marker.
            if(distancia(locinc)<10000){
                setalert(in);
            }

        }

    }


    /**
     * Registers a proximity alert at point A with a 5000 m radius that expires after 60000 ms. The
     * alert broadcasts an Intent whose action is "weltarex.agt.ecorutas.incidencia" and whose
     * extras carry the serialized incident. Either the fine or the coarse location permission is
     * enough; with neither, nothing is registered.
     */
    private void setalert(Incidencia in) {


        String prox_alert = "weltarex.agt.ecorutas.incidencia";

        Intent codigo = new Intent(prox_alert);

        codigo.putExtra("incidencia", in);//serializo la incidencia

        float radioinit = 5000;



        // COMPRUEBO SI TENGO PERMISOS HABILITADOS PARA UTILIZAR LA LOCALIZACION
        if (ActivityCompat.checkSelfPermission(mapsActivity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(mapsActivity, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            mapsActivity.manager.addProximityAlert(in.getPointalat(),in.getPointalon(), radioinit, 60000, PendingIntent.getBroadcast(mapsActivity, in.getIdnodo().hashCode(), new Intent(codigo), 0));

        }

    }


    /**
     * Straight-line distance in metres from the incident to the snapshot position.
     */
    private float distancia(Location locin) {

        float dis = locin.distanceTo(loclast);
        return dis;
    }


    /**
     * Every check runs and a later match overwrites an earlier one, so a type containing several
     * keywords gets the last label. For example, a type with both "ConstructionWorks" and
     * "Accident" yields "ACCIDENTE". A type matching no keyword is returned unchanged.
     */
    private String gettipo(Incidencia in) {

        String t =null;

        if (in.getTipo().contains("MaintenanceWorks")){
            t ="MANTENIMIENTO";
        }
        if (in.getTipo().contains("NetworkManagement")){
            t ="MANTENIMIENTO DE LA RED";
        }
        if (in.getTipo().contains("AbnormalTraffic")){
            t ="RETENCION";
        }
        if (in.getTipo().contains("ConstructionWorks")){
            t ="OBRAS";
        }
        if (in.getTipo().contains("EnvironmentalObstruction")){
            t ="TRAFICO CORTADO";
        }
        if (in.getTipo().contains("CarParks")){
            t ="PARKING";
        }
        if (in.getTipo().contains("PoorRoadInfrastructure")){
            t ="DAÑOS EN INFRAESTRUCTURA";
        }
        if (in.getTipo().contains("Accident")){
            t ="ACCIDENTE";
        }
        if (in.getTipo().contains("PoorEnvironmentConditions")){
            t ="MAL TIEMPO";
        }
        if (in.getTipo().contains("GeneralObstruction")){
            t ="OBSTRUCCION";
        }
        if (in.getTipo().contains("VehicleObstruction")){
            t ="OBSTRUCCION VEHICULO";
        }
        if (in.getTipo().contains("Activities")){
            t ="OBSTRUCCION EVENTO ";
        }
        if (t == null){
            t =""+in.getTipo();
        }
            return t;
    }

    /**
     * dateactaulinci es la fecha recuperada de preferencias
     * @return la diferencia con la hora actual en segundos
     */
    public  int checkdatedif(String dateactaulinci){

        Date fechaact = null;
        try {

            // The stored text must match this pattern in the default locale, including the month
            // abbreviation and the time zone name.
            fechaact = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").parse(dateactaulinci);

        } catch (ParseException ex) {
            ex.printStackTrace();
            // An unreadable stamp counts as out of date.
            return Integer.MAX_VALUE;
        }

        Long ahora = new Date().getTime();
        mapsActivity.tolog("ahora "+ahora);
        mapsActivity.tolog("ahora  act val "+fechaact.getTime());
        // Integer division of the millisecond gap truncates to whole seconds, e.g. 90,500 ms gives
        // 90.
        int diferencia = (int) ((new Date().getTime()- fechaact.getTime())/1000);

        mapsActivity.tolog("ahora diferencia "+diferencia);
        return diferencia;
    }

}
