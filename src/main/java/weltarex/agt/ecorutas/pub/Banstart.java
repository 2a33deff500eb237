/*
 * Wraps a StartApp Banner pinned to the bottom centre of the layout that Bansub supplies. The
 * banner is created, given this object as its listener and added to the layout once, in the
 * constructor. load hides the banner and shows it again, and isshown records whether the last ad
 * request succeeded.
 */
package weltarex.agt.ecorutas.pub;

import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;

public class Banstart implements BannerListener {

    Banner banner;
    RelativeLayout lay;
    Bansub ban;
    RelativeLayout.LayoutParams bannerParameters;
    private boolean isshown=false;
    public Banstart(Bansub bs, RelativeLayout lt) {
        ban=bs;
        lay=lt;
        banner = new Banner(ban.act);
        bannerParameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        banner.setBannerListener(this);
        lay.addView(banner, bannerParameters);
    }
    public void load(){
        banner.hideBanner();
        banner.showBanner();
    }
    /**
     * fin sets banner to null, so it must be the last call on this object; load or fin afterwards
     * would dereference null.
     */
    public void fin(){
        /*fin start*/
        banner.hideBanner();
        lay.removeView(banner);
        banner=null;
    }
    @Override
    public void onReceiveAd(View view) {
        isshown=true;
    }

    @Override
    public void onFailedToReceiveAd(View view) {
        // A failed request is only logged; unlike Banface, this does not notify Bansub.
        isshown=false;
        ban.act.tolog("fail starban");
    }

    @Override
    public void onClick(View view) {

    }
}
