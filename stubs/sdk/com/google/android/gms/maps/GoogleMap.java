// Stand-in for the Google Maps Android API (play-services-maps is not served here): it renders
// nothing and keeps what the app puts on the map.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps markers, polylines, camera and listeners in fields and draws nothing; unlike the real
 * GoogleMap, it adds getMarkers, getPolylines and click so a test can read the map and fire its
 * tap listeners.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    /** A phone-sized view in dp; one tile is 256 dp wide at zoom 0. */
    static final double VIEW_WIDTH = 411, VIEW_HEIGHT = 731, TILE = 256;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean traffic;
    private boolean myLocation;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnMapLoadedCallback { void onMapLoaded(); }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(markers, options);
        markers.add(m);
        return m;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline p = new Polyline(options.getPoints());
        polylines.add(p);
        return p;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * Unlike the real map, which animates over time, this stub moves the camera at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves the camera, then tells the camera listeners, as the real map does. */
    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            camera = update.position;
        } else {
            LatLngBounds b = update.bounds;
            double lonSpan = Math.max(b.northeast.longitude - b.southwest.longitude, 1e-6);
            // Fits the bounds' longitude span into a fixed 411 dp width rather than the map view's
            // own size, then rounds the zoom down: a 1-degree span gives log2(360 * 411 / 256) ≈
            // 9.17, so zoom 9.
            double zoom = Math.log(360 * VIEW_WIDTH / (TILE * lonSpan)) / Math.log(2);
            camera = new CameraPosition(b.getCenter(), (float) Math.floor(zoom), camera.tilt, camera.bearing);
        }
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** The region a phone-sized view shows around the camera's target at its zoom (Mercator). */
    public Projection getProjection() {
        double lonSpan = 360 * VIEW_WIDTH / (TILE * Math.pow(2, camera.zoom));
        double latSpan = 360 * VIEW_HEIGHT / (TILE * Math.pow(2, camera.zoom)) * Math.cos(Math.toRadians(camera.target.latitude));
        LatLng sw = new LatLng(camera.target.latitude - latSpan / 2, camera.target.longitude - lonSpan / 2);
        LatLng ne = new LatLng(camera.target.latitude + latSpan / 2, camera.target.longitude + lonSpan / 2);
        return new Projection(new VisibleRegion(new LatLngBounds(sw, ne)));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener l) {
        cameraMoveListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener l) {
        mapLongClickListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        // Only stored: unlike the real map, nothing in this stub calls this listener when a marker
        // is tapped.
        markerClickListener = l;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener l) {
        myLocationChangeListener = l;
    }

    /** The map is ready when this is called, so the callback comes on the next main-loop turn. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /** A tap or a long press on the map at a point, as the user makes it. */
    public void click(LatLng point, boolean longPress) {
        if (longPress && mapLongClickListener != null) mapLongClickListener.onMapLongClick(point);
        if (!longPress && mapClickListener != null) mapClickListener.onMapClick(point);
    }
}
