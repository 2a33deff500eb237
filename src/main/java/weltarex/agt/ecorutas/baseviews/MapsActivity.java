/*
 * Map layer over LocatorActivity. It requests the map asynchronously; once onMapReady runs, it
 * turns on traffic, registers itself for camera, click, marker and location callbacks, and centres
 * on a fixed starting point. Location updates from both the map's my-location layer and
 * LocatorActivity go through mapupdate, which works out the heading from the previous position,
 * recentres the camera and moves the position marker. Radar, gas and incident overlays are loaded
 * by async loaders over the visible map bounds, each gated by the app's state flags. Gas results
 * become price-filtered markers plus proximity alerts that broadcast the gas action.
 */
package weltarex.agt.ecorutas.baseviews;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.dialog.SelectorDestino;
import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.stageview.CamloadGas;
import weltarex.agt.ecorutas.data.stageview.CamloadIncidencias;
import weltarex.agt.ecorutas.data.stageview.Camloadradar;

import java.util.List;

public class MapsActivity extends LocatorActivity implements OnMapReadyCallback
        , GoogleMap.OnCameraMoveListener
        , GoogleMap.OnMapLongClickListener
        , GoogleMap.OnMapClickListener
        , GoogleMap.OnMyLocationChangeListener
        , GoogleMap.OnCameraChangeListener
        , GoogleMap.OnMarkerClickListener {


    /**
     * Null until onMapReady, yet mapupdate, mapcam, gascam and onGasResult all dereference it.
     */
    public GoogleMap mMap;
    AlertDialog alert;
    private ProgressBar bar;
    SupportMapFragment mapFragment;
    public LocationManager manager;// Gestion Gps
    /**
     * Northeast and southwest corners of the visible region, set by getmaplimits.
     */
    LatLng mapini;
    LatLng mapfin;
    public Marker mfin = null; // marcador
    /**
     * Position marker, removed and added again on every update rather than moved.
     */
    public Marker minicio = null; // marcador

    /**
     * Degrees from the previous position to the current one; updated only after a move of at least
     * 1 m.
     */
    public float rodamiento=0; // Rumbo de mi posicion actual
    /**
     * Camera bearing from the last camera change, reused when recentring so a rotation the user
     * made is kept.
     */
    public float rodmap=0; //rumbo del mapa

    private boolean isZooming = false;
    /**
     * Starting zoom of 17; it also remembers the last zoom so onCameraChange can tell a zoom from
     * a pan.
     */
    private float previousZoomLevel = 17;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady is called later, so mMap is still null when onCreate returns.
        mapFragment.getMapAsync(this);
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, a toast is shown along with the dialog offering the location
        // settings.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this,"No esta activo", Toast.LENGTH_LONG).show();
            onProviderDisabled(LocationManager.GPS_PROVIDER);
        }

      bar = (ProgressBar) findViewById(R.id.progresapp);
      // The progress bar stays visible until onMapReady hides it.
      bar.setVisibility(View.VISIBLE);



    }





    /**
     * A non-cancellable dialog: "Si" opens the system location settings and "No" only closes it.
     */
    private void onProviderDisabled(String provider) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("El sistema GPS esta desactivado, ¿Desea activarlo?")
                .setCancelable(false)
                .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        // Kept in a field so onDestroy can dismiss it.
        alert = builder.create();
        alert.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setTrafficEnabled(true);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapLongClickListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Runs after the zoom controls are enabled, because it looks up their view to move it.
        zommcontrolpos();
        centerinitmap();


        // With fine location granted, this turns on the my-location layer and its listener;
        // otherwise it asks for the permission under request code 101.
        if(checkPermissions()){
        }
        // Incidents are loaded at once only when their state flag is positive; radars and gas wait
        // for the first location update or camera change.
        if(myapp.getstateinc()>0){
            getmaplimits();
            CamloadIncidencias  loaderi=new CamloadIncidencias(MapsActivity.this,mapini,mapfin,mMap);
            loaderi.execute();
        }
        bar.setVisibility(View.GONE);

    }

    private boolean checkPermissions() {
        boolean  res = true;
            // Check if we have permission
            int permissionCheck = ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // We have permission, do the thing!
                mMap.setMyLocationEnabled(true);
                mMap.setOnMyLocationChangeListener(this);
            } else {
                // No permission, request it
               requestPermissions();
                res = false;
            }

        return res;

    }
    private void requestPermissions() {
        ActivityCompat.requestPermissions(MapsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
    }

    @Override
    public void onCameraMove() {


    }

    /**
     * A change at the same zoom (a pan, rotation or tilt) reloads the overlays, while a zoom
     * change does not. For example, 17 to 17 reloads and 17 to 16 does not. The zoom and bearing
     * are stored either way.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (previousZoomLevel != cameraPosition.zoom) {
            isZooming = true;
        } else {
            checkradars();
        }
        previousZoomLevel = cameraPosition.zoom;
        rodmap=cameraPosition.bearing;



    }

    /**
     * The my-location layer's updates are passed to LocatorActivity first, then take the same
     * mapupdate path as onLocationChanged.
     */
    @Override
    public void onMyLocationChange(Location location) {
        super.onLocationChanged(location);
        tolog(" onLocationChanged map");
        mapupdate(location);
    }


    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        tolog(" onLocationChanged ");
        mapupdate(location);



    }

    /**
     * Distance is cut to whole metres. A first update has no previous position, so recorrido stays
     * 0 and the heading is kept. A move of 350 m from the last position sets a new heading and
     * triggers checkradars at the end.
     */
    public void mapupdate(Location location){
        locactual=location;
        int recorrido=0;
        if (locanterior != null) {
                recorrido = (int) locactual.distanceTo(locanterior);
                tolog(" NEW POS recorrido " + recorrido);
                if (recorrido > 0) {
                    rodamiento= locanterior.bearingTo(locactual);
                    tolog(" NEW POS rodamiento "+rodamiento);
                }
            }

        // The camera targets myposicion, keeping the user's current zoom and map bearing.
        CameraPosition camPos = new CameraPosition.Builder()
                .target(myposicion)
                .zoom(previousZoomLevel)
                .bearing(rodmap)
                .tilt(90)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
        // Shows the service's address for the current position and the speed reported with the
        // location.
        panelposition.setinfo(servicio.getdirPosActual(), location.getSpeed());
       MarkerOptions m = new MarkerOptions()
                .position(myposicion)
                .title("Posicion")
                .snippet("INICIO: ")
                .draggable(true);

        if (minicio == null) {
            minicio = mMap.addMarker(m);
        } else {
            minicio.remove();
            minicio = mMap.addMarker(m);
        }

        // statemap false means no overlays have been loaded from a position yet; the first update
        // loads radars and incidents once.
        if(statemap==false) {
            statemap=true;
            mapcam();
        }
        // After the first load, overlays reload only after a move of more than 300 m between
        // consecutive updates.
        if(recorrido>300){
            checkradars();
        }

       // Updated last, so the next call measures distance and heading from this position.
       locanterior=locactual;
    }



    /**
     * The radar flag loads radars through mapcam, which also loads incidents when that flag is
     * set; the gas flag loads gas stations.
     */
    public void checkradars() {
        if(myapp.getstategradar()>0) {
            mapcam();
        }
        if(myapp.getstategas()>0) {
            gascam();
        }
    }


    public void mapcam() {
        tolog("mapcam()");
        getmaplimits();

        loadcam(mMap.getProjection().getVisibleRegion().latLngBounds.northeast,
                mMap.getProjection().getVisibleRegion().latLngBounds.southwest);

    }

    private void getmaplimits() {
        mapini=mMap.getProjection().getVisibleRegion().latLngBounds.northeast;
        mapfin=mMap.getProjection().getVisibleRegion().latLngBounds.southwest;


    }

    /**
     * The radar loader always runs; the incident loader runs only when getstateinc is positive.
     */
    public void loadcam(LatLng posini, LatLng posfin) {
        tolog("loadcam()");
       Camloadradar loader=new Camloadradar(this,posini,posfin,mMap);
        loader.execute();
        if(myapp.getstateinc()>0){
            CamloadIncidencias  loaderi=new CamloadIncidencias(this,posini,posfin,mMap);
            loaderi.execute();
        }

    }

//********************************GAS **************************************





   public void gascam() {
     // Loads gas stations inside the current visible bounds.
     loadgas(mMap.getProjection().getVisibleRegion().latLngBounds.northeast,
               mMap.getProjection().getVisibleRegion().latLngBounds.southwest,1,"",2.0);
    }


    public void loadgas(LatLng posini, LatLng posfin, int tipocarga, String campo,double pmax) {
        CamloadGas cldgas=new CamloadGas(this,posini,posfin,mMap);
        cldgas.execute();
    }


    /**
     * "preciofiltro" must parse as a number and mgaslist must not be null. A station gets a marker
     * only when the filter is positive and its price is at or below it. For example, with a filter
     * of 1.45, a station at 1.39 is shown and one at 1.50 is logged as rejected. A filter of 0
     * shows none.
     */
    public void onGasResult(List<Gasolinera> mgaslist) {
       Double precio= Double.parseDouble(servicio.getpref("preciofiltro"));
        int size=mgaslist.size();

        tolog("ONGAS RESULTADOS "+size);
        for (int x = 0; x < mgaslist.size(); x++){
            Gasolinera  g=mgaslist.get(x);
            Double preciosel=g.getPreciosel();
            tolog("ONGAS RESULTADOS id"+g.getIdbd());
            tolog("ONGAS RESULTADOS preciosel" + preciosel);

            if(precio != null && precio>0 && preciosel <= precio){

               LatLng posgas=new LatLng(g.getLat(),g.getLon());
                MarkerOptions m = new MarkerOptions()
                        .position(posgas)
                        .title(g.getNombre())
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_mapgas))
                        .snippet("PRECIO: "+ g.getPreciosel())
                        .draggable(false);
                Marker mgas = mMap.addMarker(m);
                if (mgas == null) {
                    mgas = mMap.addMarker(m);
                } else {
                    mgas.remove();
                    mgas = mMap.addMarker(m);
                    // Only stations whose getDistancia is below 5000 get a proximity alert.
                    if(g.getDistancia()<5000){
                        tolog("ONGAS alert "+x);
                        tolog("ONGAS alert name"+g.getNombre());
                        setalert(g);

                    }



                }
            }else{
                tolog("ONGAS alert fallo filtro precio " + precio);
                tolog("ONGAS alert fallo filtro precio " + g.getPreciosel());
            }
        }


    }


    /**
     * Sends the gas action that ActInit's filter lists, with the price, a distance of 1000 and the
     * station as extras. Each station has its own request code, so FLAG_CANCEL_CURRENT cancels
     * only that station's earlier PendingIntent. The alert fires within 1000 m and expires after
     * 30000 ms, which is 30 s.
     */
    public void setalert(Gasolinera g) {
       double latitud=g.getLat();
        double longitud=g.getLon();

        Intent codigo=new Intent("weltarex.agt.ecorutas.gas");
        codigo.putExtra("precio",g.getPreciosel());
        int distancia=1000;  //metros
        codigo.putExtra("distancia",(float)distancia);
        codigo.putExtra("gasolinera",g);
        PendingIntent proximidad;
        tolog("alert "+g.getNombre());
        // Either fine or coarse location permission is enough; without either, no alert is set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            proximidad=PendingIntent.getBroadcast(this,
                    g.getIdbd().hashCode(), codigo, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);
            long expiratio=3000*10;
            float radio=1000;
            manager.addProximityAlert(latitud, longitud, radio, expiratio, proximidad);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        tolog("mapa clic");
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        tolog("mapa clic long");
        popdestino(latLng);
    }

    /**
     * Reverse-looks up the pressed point and falls back to "Destino" when the address is null or
     * empty; the dialog is shown under the tag "destinoinmap".
     */
    public void popdestino(LatLng latLng) {
        tolog("mapa popupdestino");
        String dr=servicio.getdirection(latLng);
        if(dr==null || dr.length()==0){
            dr="Destino";
        }

       SelectorDestino seldestino=new SelectorDestino();
        seldestino.setact(this,latLng,dr);
        seldestino.show(getSupportFragmentManager(), "destinoinmap");


    }

    /**
     * Passes the place chosen in the destination dialog on to the service.
     */
    @Override
    public void newdestino(PlaceLocation pl) {
        servicio.setDestino(pl);
    }

    /**
     * Places the camera and the position marker at fixed coordinates until the first location
     * update replaces myposicion.
     */
    public void centerinitmap() {

        myposicion=new LatLng(40.4504,-3.724);
        CameraPosition camPos = new CameraPosition.Builder()
                .target(myposicion)   //Centramos el mapa en la posicion
                .zoom(previousZoomLevel)         //Establecemos el zoom
                .bearing(rodmap)         //Establecemos la orientación del mapa
                .tilt(90)            //Inclinamos la cámara 90 grados
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
        MarkerOptions m = new MarkerOptions()
                .position(myposicion)
                .title("Posicion")
                .snippet("INICIO: ")
                .draggable(true);

        if (minicio == null) {
            minicio = mMap.addMarker(m);
        } else {
            minicio.remove();
            minicio = mMap.addMarker(m);
        }

    }

    /**
     * Runs only if a view with id 1 is found whose parent is a RelativeLayout; it is pinned
     * top-right with 10dp side and bottom margins and a top margin ten times larger. At a density
     * of 2.0, that is 20 px sides and 200 px top.
     */
    public void zommcontrolpos() {
            View zoomControls = mapFragment.getView().findViewById(1);
        if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // ZoomControl is inside of RelativeLayout
            RelativeLayout.LayoutParams params_zoom = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
            params_zoom.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params_zoom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            // Update margins: 10dp, top 100dp
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    10, getResources().getDisplayMetrics());
            params_zoom.setMargins(margin, margin*10, margin, margin);
        }
    }

    /**
     * Returning false keeps the map's default marker behaviour, which shows the info window and
     * centres on the marker.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }
    /**
     * Carries a message onto the UI thread for panelposition, since msgShow may be called from
     * another thread.
     */
    class InfoLoad implements Runnable{
        String info;
        public InfoLoad(String s) {
            info=s;

        }

        @Override
        public void run() {
            panelposition.setactinfo(info);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing the GPS dialog keeps it from outliving the activity's window.
        if(alert!=null){
            alert.dismiss();
        }

    }

    @Override
    public void msgShow(String s) {
        runOnUiThread(new InfoLoad(s));
        super.msgShow(s);
    }
}
