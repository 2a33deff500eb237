// Stand-in for the StartApp SDK, an ad service with no network here: a plain view that the app
// shows and hides.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
