// Stand-in for the Facebook Audience Network SDK, an ad service: there is no ad network here, so
// every load answers its listener with a no-fill error.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
