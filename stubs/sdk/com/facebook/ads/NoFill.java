// Stand-in for the Facebook Audience Network SDK, an ad service: there is no ad network here, so
// every load answers its listener with a no-fill error.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Answers a load with a no-fill error on the main looper, later, as the network would. */
final class NoFill {

    static void answer(final AdListener listener, final Ad ad) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
