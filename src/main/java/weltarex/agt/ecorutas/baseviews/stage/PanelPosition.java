/*
 * Shows the current address and speed on a BaseActivity's screen, using the application's title
 * font for both text views.
 */
package weltarex.agt.ecorutas.baseviews.stage;

import android.widget.TextView;

import weltarex.agt.ecorutas.R;

public class PanelPosition {

    private TextView verini;
    String dirposactual;
    TextView txvelocidad;
    BaseActivity act;

    public PanelPosition(BaseActivity baseActivity) {

        act = baseActivity;
        init();

    }

    private void init() {

        verini = (TextView) act.findViewById(R.id.verini);
        verini.setTypeface(act.myapp.getfonttit());
        txvelocidad = (TextView) act.findViewById(R.id.tvvelocidad);
        txvelocidad.setTypeface(act.myapp.getfonttit());
        txvelocidad.setText(" 0 km/h ");
    }

    public void setinfo(String info, float vel) {

        dirposactual = info;
        verini.setText(dirposactual);
        // Treats vel as metres per second: 10 m/s gives 36000 / 1000 = 36 km/h, and anything under
        // 1 km/h, below about 0.28 m/s, shows as 0.
        int speed = (int) ((3600 * vel) / 1000);

        if (speed >= 1)
            txvelocidad.setText(speed + " km/h ");
        else
            txvelocidad.setText(" 0 km/h ");

    }

    public void setactinfo(String s) {
        verini.setText(s);
    }

}
