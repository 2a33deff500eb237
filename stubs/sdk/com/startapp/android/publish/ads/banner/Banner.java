// Stand-in for the StartApp SDK, an ad service with no network here: a plain view that the app
// shows and hides.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }

    public void hideBanner() {
        setVisibility(GONE);
    }
}
