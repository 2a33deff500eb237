/*
 * Location layer between BaseActivity and MapsActivity. While the screen is in front and fine
 * location is granted, GPS fixes arrive through an inner listener and go to onLocationChanged,
 * which keeps the position and hands it to the service. The position panel is built once the
 * layout is set.
 */
package weltarex.agt.ecorutas.baseviews;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.baseviews.stage.BaseActivity;
import weltarex.agt.ecorutas.baseviews.stage.PanelPosition;

public class LocatorActivity extends BaseActivity {

    public Location locactual;
    public Location locanterior;
    public LatLng myposicion;
    /**
     * False until the first overlay load from a position.
     */
    public boolean statemap = false;
    public PanelPosition panelposition;
    private LocationManager gpsmanager;
    private final LocationListener gpslistener = new GpsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panelposition = new PanelPosition(this);
        gpsmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a permission granted from the map's request takes effect.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            gpsmanager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpslistener);
        }
    }

    @Override
    protected void onPause() {
        gpsmanager.removeUpdates(gpslistener);
        super.onPause();
    }

    public void onLocationChanged(Location location) {
        myposicion = new LatLng(location.getLatitude(), location.getLongitude());
        servicio.newlocation(myposicion, location);
    }

    class GpsListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            LocatorActivity.this.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
