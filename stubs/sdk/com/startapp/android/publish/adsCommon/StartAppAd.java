// Stand-in for the StartApp SDK, an ad service with no network here: a plain view that the app
// shows and hides.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {

    public static void disableSplash() {
    }
}
