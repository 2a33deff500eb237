/*
 * Loads and shows a Facebook Audience Network interstitial on behalf of InterPub and logs each ad
 * callback. loadad destroys any earlier ad before creating a new one, so at most one
 * InterstitialAd is alive at a time. The ad is shown as soon as onAdLoaded reports it ready, and
 * onDestroy, called from InterPub.onDestroy, releases it.
 */
package weltarex.agt.ecorutas.inter;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Interfacebook implements InterstitialAdListener {

    private InterstitialAd interstitialAd;
    private Boolean mostrado=false;
    private InterPub act;

    public Interfacebook(InterPub pubEnd) {
        this.act=pubEnd;
    }
    public void loadad(){
        if(interstitialAd!=null){
            interstitialAd.destroy();
            interstitialAd=null;
        }
        interstitialAd=new InterstitialAd(act,"YOUR_INTERSTITIAL_PLACEMENT_ID");
        // The listener is attached before loadAd, so the load result reaches the callbacks below.
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }
    public void onDestroy(){
        if(interstitialAd!=null){
            interstitialAd.destroy();
            interstitialAd=null;
        }
        close();
    }
    public void tolog(String mensage){
        Log.d("Ecorutas", "TVTESTER INTERGESTOR Interfacebook " + mensage);
    }
    /**
     * Waits 8000 ms on a new thread and then calls close, which only writes a log line.
     */
    public void brexit() {
        Thread thb = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(8000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Interfacebook.this.close();
            }
        });
        thb.start();
    }
    private void close(){
        tolog("interfb closse ");
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        tolog("interfb onInterstitialDisplayed ");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        tolog("interfb onInterstitialDismissed ");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Errors are only logged; no retry or fallback is started from here.
        tolog("interfb onError "+adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        tolog("interfb onAdLoaded ");
        // The ad is shown straight from the load callback, so every successful load is displayed
        // at once with no further call from InterPub.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
        tolog("interfb onAdClicked ");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        tolog("interfb onLoggingImpression ");
    }
}
