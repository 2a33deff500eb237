// Stand-in for the StartApp SDK, an ad service with no network here: a plain view that the app
// shows and hides.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
