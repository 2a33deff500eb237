/*
 * Loads the speed-radar records that fall inside a rectangle given by two corner points, places a
 * map marker for each, and registers a proximity alert for those within 5000 metres of the user.
 * The constructor sorts the corners into min/max bounds and takes a snapshot of the current
 * position. doInBackground builds the query from those bounds and fetches a Cursor through the
 * activity's service off the UI thread. onPostExecute then walks that same Cursor on the UI
 * thread, so the field datos carries the result from one phase to the other.
 */
package weltarex.agt.ecorutas.data.stageview;

import android.app.PendingIntent;
import android.content.Context;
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
import weltarex.agt.ecorutas.alert.CamRadar;
import weltarex.agt.ecorutas.baseviews.MapsActivity;

import java.util.ArrayList;

/**
 * Esta hilo cargara los radares cercanos
 * de acuerdo a la extencion de coordenadas en pantalla
 */
public class Camloadradar extends AsyncTask {

    MapsActivity mapsActivity;
    String query= null;
    Cursor datos=null;
    Context contex;
    private GoogleMap mapa=null;
    /**
     * Every marker this task adds is appended here; nothing in this class removes them.
     */
    private ArrayList<Marker> Mradar=new ArrayList<Marker>();
    private final float radioinit=1000;
    /**
     * User position captured once in the constructor; every distance check compares against this
     * snapshot rather than a live fix.
     */
    Location loclast;
    //pocision control
    double maxlat;
    double minlat;
    double maxlon;
    double minlon;

    /**
     * Corners may arrive in any order, so each axis is sorted on its own. For example, posini
     * (10.2, -84.0) and posfin (10.0, -84.3) give minlat 10.0, maxlat 10.2, minlon -84.3 and
     * maxlon -84.0, so the query always has min <= max.
     */
    public Camloadradar(MapsActivity mapsAct,LatLng posini,LatLng posfin,GoogleMap mapa) {
        mapsActivity=mapsAct;
        this.mapa=mapa;
        loclast=new Location("last");
        loclast.setLatitude(mapsActivity.myapp.getServicio().getmyposicion().latitude);
        loclast.setLongitude(mapsActivity.myapp.getServicio().getmyposicion().longitude);
        if(posini.latitude>posfin.latitude){
            maxlat=posini.latitude;
            minlat=posfin.latitude;
        }else{
            minlat=posini.latitude;
            maxlat=posfin.latitude;
        }
        if(posini.longitude>posfin.longitude){
            maxlon=posini.longitude;
            minlon=posfin.longitude;
        }else{
            minlon=posini.longitude;
            maxlon=posfin.longitude;
        }
    }

    @Override
    protected Cursor doInBackground(Object... params) {

        // Y is compared with the latitude bounds and X with the longitude bounds; both ends are
        // inclusive, so a radar lying exactly on the edge is returned.
        query="SELECT * FROM RADARS where Y>="+minlat + " and Y<="+maxlat+" and X>="+minlon + " and X<="+maxlon;

        datos=mapsActivity.servicio.getradars(query);
        return datos;
    }
    /*
    poner alertas para los ceradares en
    las cercanias de la posicion
    * */

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // moveToFirst returns false for an empty result, so a null or empty Cursor goes to the
        // else branch and only logs the count, which is 0 when the Cursor is null.
        if (datos != null && datos.moveToFirst()) {
            mapsActivity.tolog("RADARES ENCONTRADOS " + datos.getCount());
            do {
                // Column positions are fixed: 0 id, 1 longitude, 2 latitude, 3 type, 4 speed, 5
                // direction type, 6 direction; reordering the table's columns changes what each
                // read gets.
                String idcodigo = datos.getString(0);
                double lat = datos.getDouble(2);
                double lon = datos.getDouble(1);
                String tipo = datos.getString(3);
                String speed = datos.getString(4);
                String DirType = datos.getString(5);
                String Direction = datos.getString(6);
                LatLng posradar = new LatLng(lat, lon);
                Location locradar=new Location("radar");
                locradar.setLatitude(lat);
                locradar.setLongitude(lon);
                CamRadar radarcam=new CamRadar();
                radarcam.setId(idcodigo);
                radarcam.setLat(lat);
                radarcam.setLon(lon);
                radarcam.setTipo(tipo);
                radarcam.setSpeed(speed);
                radarcam.setDirType(DirType);
                radarcam.setDirection(Direction);

                // Distance is in metres from the position taken in the constructor; a radar 3200 m
                // away gets an alert and a marker, while one at 5000 m or more gets only the
                // marker.
                if(distancia(locradar)<5000)
                    setalert(radarcam);
                // The snippet joins speed and direction type with a colon, so the info window
                // shows both values.
                MarkerOptions m = new MarkerOptions().position(posradar)
                        .title("RADAR").icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_radar)).snippet(speed + ": " + DirType)
                        .draggable(false);
                Marker mr=null;
                if(mr==null) {
                    mr=mapa.addMarker(m);
                }else{
                    mr.remove();
                    mr=mapa.addMarker(m);
                }
                Mradar.add(mr);
            } while (datos.moveToNext());
        } else {
            mapsActivity.tolog("RADARES ENCONTRADOS null " + (datos != null ? datos.getCount() : 0));
        }
        if (datos != null) datos.close();
    }

    /**
     * Registers a proximity alert of radius 1000 m that expires after 60 seconds, through
     * mapsActivity.manager; on entry it fires a broadcast with action
     * weltarex.agt.ecorutas.radar that carries the CamRadar as extra "radarcam". Nothing is
     * registered unless fine or coarse location permission has been granted.
     */
    public void setalert(CamRadar radarcam){
        double latitud=radarcam.getLat();
        double longitud=radarcam.getLon();
        Intent codigo=new Intent("weltarex.agt.ecorutas.radar");
        codigo.putExtra("radarcam", radarcam);
            if (ActivityCompat.checkSelfPermission(mapsActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(mapsActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mapsActivity.manager.addProximityAlert(latitud,longitud,1000,60 * 1000,
                        PendingIntent.getBroadcast(mapsActivity, radarcam.getId().hashCode(), new Intent(codigo),PendingIntent.FLAG_ONE_SHOT));
            }
    }

    /**
     * Straight-line distance in metres between the given point and loclast, as computed by
     * Location.distanceTo.
     */
    private float distancia(Location posradar){
        float dis=posradar.distanceTo(loclast);
        return dis;
    }
}
