/*
 * The app's start on its host here: starts the stand-in server on the sample feeds and launches
 * the app in Robolectric from its launcher screen, as a user would, printing what each screen
 * shows. Not a test: run it by name (see README).
 */
package weltarex.agt.ecorutas;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import weltarex.agt.ecorutas.baseviews.ActInit;

@RunWith(RobolectricTestRunner.class)
public class EcorutasStart extends AppBase {

    /** The shared device setup (AppBase) has started the stand-in server and set the geocoder. */
    @Test
    public void start() throws Exception {
        ActivityController<ActInit> first = Robolectric.buildActivity(ActInit.class).setup();
        Intent next = started(DvWeb.class);
        System.out.println("1. Fresh install opens: " + next.getComponent().getShortClassName()
                + " (map screen behind it: first-run defaults written, combustible=" + EcorutasApp.gestor.getpref("combustible")
                + ", drawer open: " + first.get().isdrawenopen + ")");
        DvWeb policy = Robolectric.buildActivity(DvWeb.class, next).setup().get();
        View accept = child(policy.findViewById(android.R.id.content), 0);
        accept = child(accept, 1);
        System.out.println("   Policy screen button: " + ((TextView) accept).getText());
        accept.performClick();
        next = started(ActInit.class);
        System.out.println("   Accepted (acceptpolitics=" + EcorutasApp.gestor.getpref("acceptpolitics") + "), opens: "
                + next.getComponent().getShortClassName());
        first.pause().stop().destroy();
        waitfor(() -> !EcorutasApp.gestor.getpref("actprecios").isEmpty());
        ActivityController<ActInit> map = Robolectric.buildActivity(ActInit.class, next).setup();
        ActInit act = map.get();
        waitfor(() -> act.mMap != null);
        System.out.println("   Map screen open");

        fix(map, LAT, LON, 13.9f);
        System.out.println("2. GPS fix at " + LAT + ", " + LON + ", 50 km/h");
        waitfor(() -> act.mMap.getMarkers().size() > 4);

        System.out.println("3. Panel: " + ((TextView) act.findViewById(R.id.verini)).getText()
                + " | " + ((TextView) act.findViewById(R.id.tvvelocidad)).getText());
        ListView drawer = act.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            System.out.println("   Drawer row " + i + ": " + ((TextView) row.findViewById(R.id.name)).getText()
                    + ((TextView) row.findViewById(R.id.txvalitem)).getText());
        }
        // Each overlay load adds its markers again, so the same place may hold several.
        java.util.Map<String, Integer> marks = new java.util.LinkedHashMap<>();
        for (Marker m : act.mMap.getMarkers()) {
            marks.merge(m.getTitle() + " [" + m.getSnippet() + "] at " + m.getPosition(), 1, Integer::sum);
        }
        marks.forEach((m, n) -> System.out.println("   Marker: " + m + " x" + n));
        for (String table : new String[]{"RADARS", "incidencias", "GAS"}) {
            System.out.println("   Rows stored in " + table + ": " + count("SELECT count(*) FROM " + table));
        }
    }
}
