// Stand-in for the Facebook Audience Network SDK, an ad service: there is no ad network here, so
// every load answers its listener with a no-fill error.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
