/*
 * Holds a Bansub reference and a target layout for a banner source; load and delete only write a
 * log line through Bansub's Stage, and stop does nothing. countban is static, so all instances
 * share it.
 */
package weltarex.agt.ecorutas.pub;

import android.view.View;
import android.widget.RelativeLayout;

public class Bansps {

    RelativeLayout lay;
    Bansub ban;
    View vista;
    public static int countban=0;

    public Bansps(Bansub sub, RelativeLayout l) {
        ban=sub;
        lay=l;
    }
    private void spsinit() {
    }
    public void load(){
        ban.act.tolog("sps init load");
    }
    public void delete(){
        ban.act.tolog("sps delete");
    }
    public void stop(){
    }
}
