/*
 * Bansub calls delete and then load on this banner source when the Facebook banner fails. Both
 * only write a log line through the owning Stage, and stop does nothing. countban is a static
 * counter that all instances share.
 */
package weltarex.agt.ecorutas.pub;

import android.widget.RelativeLayout;

public class BanspsXml {

    RelativeLayout lay;
    Bansub ban;
    public static int countban = 0;

    public BanspsXml(Bansub sub, RelativeLayout l) {
        ban = sub;
        lay = l;
        spsinit();
    }

    private void spsinit() {
    }

    public void load() {
        ban.act.tolog("sps new load");
    }

    public void delete() {
        ban.act.tolog("sps delete");
    }

    public void stop() {
    }
}
