// Stand-in for the Google Maps Android API (play-services-maps is not served here): it renders
// nothing and keeps what the app puts on the map.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }
}
