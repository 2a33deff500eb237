/*
 * Puts a Facebook Audience Network banner, 50 dp high, into the layout handed over by Bansub and
 * reports load failures back to it. Each load destroys the earlier AdView and adds a fresh one to
 * the layout. An error calls Bansub.failface, so Bansub can move on to another banner source.
 */
package weltarex.agt.ecorutas.pub;

import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class Banface implements AdListener {

    RelativeLayout lay;
    AdView adView;
    Bansub ban;

    public Banface(Bansub bansub, RelativeLayout layout) {
        ban=bansub;
        lay=layout;
        ban.act.tolog("faceban init");
    }
    public void load(){
        ban.act.tolog("faceban load");
        // Destroys the earlier banner before a new one is built, so adView always refers to the
        // newest banner.
        fin();
        adView=new AdView(ban.act,"YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        lay.addView(adView);
        // The listener is attached before loadAd, so onError and onAdLoaded reach this object.
        adView.setAdListener(this);
        if(adView!=null)
            adView.loadAd();
    }
    public void fin(){
        if(adView!=null){
            lay.removeView(adView);
            adView.destroy();
            adView=null;
        }
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        ban.act.tolog("faceban load error"+adError.getErrorMessage());
        ban.failface();
    }
    @Override
    public void onAdLoaded(Ad ad) {
        ban.act.tolog("faceban load ok");
        }
    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
