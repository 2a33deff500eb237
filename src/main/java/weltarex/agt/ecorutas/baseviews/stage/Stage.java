/*
 * Base activity: onCreate fetches the application object, its shared servicio and two fonts, and
 * takes a wake lock that keeps the screen on while the activity is in the foreground. The lock is
 * released in onPause and taken again in onResume. Subclasses call enablefontbar after setting a
 * layout with a toolbar, can switch a banner on or off, and override the empty hook methods at the
 * end.
 */
package weltarex.agt.ecorutas.baseviews.stage;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.Service.Servicios;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.pub.Bansub;

public class Stage extends AppCompatActivity {

    public Servicios servicio;
    public EcorutasApp myapp;
    private Bansub bansub;
    public Typeface mifontit;
    public Typeface fname;
    protected PowerManager.WakeLock wakelock;
    public Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myapp = (EcorutasApp) getApplicationContext();
        servicio = myapp.getServicio();
        mifontit = Typeface.createFromAsset(getAssets(), "fonts/daville.ttf");
        fname = Typeface.createFromAsset(getAssets(), "fonts/dickl_.ttf");
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The full wake lock keeps the screen bright, ACQUIRE_CAUSES_WAKEUP turns the screen on
        // when the lock is taken, and ON_AFTER_RELEASE keeps it on a little longer after release.
        wakelock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "ecorutaswak");
        wakelock.acquire();
    }

    /**
     * Creates at most one banner; stopban switches it off and clears the reference so that onban
     * can build a new one.
     */
    public void onban() {

        if (bansub == null) bansub = new Bansub(this);
    }

    public void stopban() {

        if (bansub != null) {
            bansub.off();
            bansub = null;
        }
    }

    public void enablefontbar() {

        this.toolbar = (Toolbar) this.findViewById(R.id.appbar);
        this.setSupportActionBar(this.toolbar);
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {

            View v = this.toolbar.getChildAt(i);

            if (v != null && v instanceof TextView) {

                TextView t = (TextView) v;

                t.setTypeface(mifontit);

                if (t.getId() == View.NO_ID) {
                    t.setTypeface(mifontit);
                }


            }
        }
    }


    public void tolog(String mensage) {

        Log.d("Ecorutas", getLocalClassName() + " ----" + mensage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakelock.release();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // El wakelock ya puede estar adquirido desde onCreate
        if (!wakelock.isHeld()) {
            // Wake locks are reference counted by default, so acquiring again after onCreate would
            // need two releases, while onPause releases only once.
            wakelock.acquire();
        }
    }

    /**
     * Empty hooks for subclasses; BaseActivity overrides newcombustible to store the chosen fuel.
     */
    public void newcombustible(String item) {

    }

    public void msgShow(String s) {
    }

    public void newdestino(PlaceLocation place) {
    }
}
