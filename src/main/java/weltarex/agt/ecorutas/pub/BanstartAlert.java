/*
 * Places a StartApp Banner at the top of the given layout, horizontally centred and sized to fill
 * the layout, with no listener, so success or failure is never reported. load hides the banner and
 * shows it again. fin hides it, removes it from the layout and sets it to null, so fin must be the
 * last call on the object.
 */
package weltarex.agt.ecorutas.pub;

import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;

public class BanstartAlert {

    Banner banner;
    RelativeLayout lay;
    Bansub ban;
    public BanstartAlert(Bansub bs, RelativeLayout lt) {
        ban=bs;
        lay=lt;
        banner = new Banner(ban.act);
        RelativeLayout.LayoutParams bannerParameters = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lay.addView(banner, bannerParameters);
    }
    public void load(){
        banner.hideBanner();
        banner.showBanner();
    }
    public void fin(){
        /*fin start*/
        banner.hideBanner();
        lay.removeView(banner);
        banner=null;
    }
}
