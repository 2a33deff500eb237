/*
 * The app's start on its host here: starts the stand-in server on the sample feeds and launches
 * the app in Robolectric from its launcher screen, as a user would, printing what each screen
 * shows. Not a test: run it by name (see README).
 */
package weltarex.agt.ecorutas;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.Locale;

import stubdevice.DeviceGeocoder;
import stubserver.FeedServer;
import weltarex.agt.ecorutas.baseviews.ActInit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EcorutasStart {

    @Test
    public void start() throws Exception {
        FeedServer.start(new File("stubs/feeds"));
        Application app = RuntimeEnvironment.getApplication();
        EcorutasApp myapp = (EcorutasApp) app;
        Address here = new Address(new Locale("es", "ES"));
        here.setAddressLine(0, "Calle de Ejemplo 1, 28023 Madrid");
        here.setLocality("Madrid");
        here.setCountryName("España");
        DeviceGeocoder.answers = Collections.singletonList(here);

        ActivityController<ActInit> first = Robolectric.buildActivity(ActInit.class).setup();
        Intent next = started(app, DvWeb.class);
        System.out.println("1. Fresh install opens: " + next.getComponent().getShortClassName()
                + " (map screen behind it: first-run defaults written, combustible=" + EcorutasApp.gestor.getpref("combustible")
                + ", drawer open: " + first.get().isdrawenopen + ")");
        DvWeb policy = Robolectric.buildActivity(DvWeb.class, next).setup().get();
        View accept = ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        accept = ((android.view.ViewGroup) accept).getChildAt(1);
        System.out.println("   Policy screen button: " + ((TextView) accept).getText());
        accept.performClick();
        next = started(app, ActInit.class);
        System.out.println("   Accepted (acceptpolitics=" + EcorutasApp.gestor.getpref("acceptpolitics") + "), opens: "
                + next.getComponent().getShortClassName());
        first.pause().stop().destroy();
        waitfor(() -> !EcorutasApp.gestor.getpref("actprecios").isEmpty());
        ActivityController<ActInit> map = Robolectric.buildActivity(ActInit.class, next).setup();
        ActInit act = map.get();
        waitfor(() -> act.mMap != null);
        System.out.println("   Map screen open");

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        map.pause().resume();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.4504);
        fix.setLongitude(-3.724);
        fix.setSpeed(13.9f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        System.out.println("2. GPS fix at 40.4504, -3.724, 50 km/h");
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
            Cursor c = myapp.getServicio().getradars("SELECT count(*) FROM " + table);
            c.moveToFirst();
            System.out.println("   Rows stored in " + table + ": " + c.getInt(0));
        }
    }

    static Intent started(Application app, Class<?> screen) {
        Intent i;
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i.getComponent() == null || !i.getComponent().getClassName().equals(screen.getName()));
        return i;
    }

    /** Lets the app's background loaders and the main looper run until the condition holds. */
    static void waitfor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
