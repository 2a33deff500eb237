// Stand-in for the Facebook Audience Network SDK, an ad service: there is no ad network here, so
// every load answers its listener with a no-fill error.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
