// Stand-in for the Facebook Audience Network SDK, an ad service: there is no ad network here, so
// every load answers its listener with a no-fill error.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        NoFill.answer(listener, this);
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
