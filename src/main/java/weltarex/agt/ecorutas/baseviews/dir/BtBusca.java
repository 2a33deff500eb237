/*
 * Binds the button with the given id in an Actfav so that each click calls that activity's
 * newitem; the id must exist in Actfav's current layout.
 */
package weltarex.agt.ecorutas.baseviews.dir;

import android.view.View;
import android.widget.Button;

public class BtBusca implements View.OnClickListener {

    Button bt;
    Actfav actfav;
    public BtBusca(Actfav a,int resource){
        actfav=a;
        bt=(Button)actfav.findViewById(resource);
        bt.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        actfav.newitem();

    }
}
