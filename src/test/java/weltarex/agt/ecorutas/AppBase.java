/*
 * What the tests share: the stand-in server on the test's feeds, the device (geocoder answers,
 * media, location), a fresh process for each test, and the walk through the privacy gate to the
 * map screen.
 */
package weltarex.agt.ecorutas;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubdevice.DeviceGeocoder;
import stubserver.FeedServer;
import weltarex.agt.ecorutas.alert.ReceptorProximidad;
import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.data.info.LocationsBd;
import weltarex.agt.ecorutas.inter.InterPub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * device() runs before each test and settle() after it. The helpers drive the app through screens,
 * GPS fixes, popups and logs.
 */
public abstract class AppBase {

    /**
     * The geocoder answers with this place, and most fixes the tests give are here.
     */
    static final double LAT = 40.4504, LON = -3.724;
    EcorutasApp app;

    @Before
    public void device() throws Exception {
        // Robolectric gives each test a new Application, whose onCreate has built its own
        // database.
        app = (EcorutasApp) RuntimeEnvironment.getApplication();
        // A new process: the app's static state starts over, and the tables are this app's.
        Field appdb = EcorutasApp.class.getDeclaredField("db");
        appdb.setAccessible(true);
        // Each row is a class, a static field name and the value to set. The last-alert ids go
        // back to "ini", so an id left over from an earlier test can't block this test's first
        // alert.
        for (Object[] f : new Object[][]{{LocationsBd.class, "db", appdb.get(app)}, {InterPub.class, "initstate", false},
                {ReceptorProximidad.class, "lastid", "ini"}, {ReceptorProximidad.class, "lastidinc", "ini"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // The fields are static, so the target object is null.
            field.set(null, f[2]);
        }
        // Tests that need other feeds call feeds again with their own folder.
        feeds(new File("stubs/feeds"));
        // Every media source reports a 100 ms length and no preparation delay, so any sound the
        // app plays has media info.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        geocoder("Calle de Ejemplo 1, 28023 Madrid", LAT, LON);
    }

    /** Lets the screens' background loads end before the next test's database takes their place. */
    @After
    public void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits no longer than waitfor's limit and then moves on, whether or not the pool is idle.
        waitfor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    static void feeds(File folder) throws Exception {
        FeedServer.start(folder);
    }

    void geocoder(String line, double lat, double lon) {
        Address a = new Address(new Locale("es", "ES"));
        a.setAddressLine(0, line);
        a.setLocality("Madrid");
        a.setSubAdminArea("Madrid");
        a.setCountryName("España");
        a.setLatitude(lat);
        a.setLongitude(lon);
        // Every lookup gets this single address, and each call replaces the previous answer.
        DeviceGeocoder.answers = Collections.singletonList(a);
    }

    /** Launches the app, accepts the policy and returns the map screen once its map is ready. */
    ActivityController<ActInit> openmap() throws Exception {
        // The first launch runs before the policy is accepted, so it starts DvWeb.
        Robolectric.buildActivity(ActInit.class).setup();
        // actprecios stays empty until the price load stores its stamp, so this waits for that
        // load.
        waitfor(() -> !EcorutasApp.gestor.getpref("actprecios").isEmpty());
        // The content is DvWeb's vertical LinearLayout: child 0 is the WebView and child 1 is the
        // accept button.
        ViewGroup policy = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(DvWeb.class, started(DvWeb.class)).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The click stores acceptpolitics and starts ActInit again.
        policy.getChildAt(1).performClick();
        ActivityController<ActInit> map = Robolectric.buildActivity(ActInit.class, started(ActInit.class)).setup();
        // mMap is filled in later, so the loop runs until it is set.
        waitfor(() -> map.get().mMap != null);
        return map;
    }

    /** Grants location and gives a GPS fix, as the device would. */
    void fix(ActivityController<?> screen, double lat, double lon, float speed) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Pausing and resuming makes onResume check the permission again and register the GPS
        // listener.
        screen.pause().resume();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(speed);
        // The fix is stamped with the current wall-clock time and elapsed time, as a real fix
        // would be.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** The next screen the app started of this class, skipping the others. */
    Intent started(Class<?> screen) {
        Intent i;
        // Each call consumes the intents it skips, so a later call can't see them. The assertion
        // fails once the queue is empty.
        do {
            i = shadowOf(app).getNextStartedActivity();
            assertTrue("not started: " + screen.getSimpleName(), i != null);
        } while (i.getComponent() == null || !i.getComponent().getClassName().equals(screen.getName()));
        return i;
    }

    int count(String sql) {
        // The query must return at least one row with a number in its first column, such as
        // count(*).
        Cursor c = app.getServicio().getradars(sql);
        c.moveToFirst();
        return c.getInt(0);
    }

    /** Lets the background loaders and the main looper run until the condition holds. */
    static void waitfor(BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds of 50 ms, about 20 s. It does not fail when time runs out; callers
        // assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle lets main-thread work posted in the last round run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View child(View parent, int i) {
        return ((ViewGroup) parent).getChildAt(i);
    }

    /** Taps the item with this title in the popup menu the screen shows, as a user would. */
    static void popup(android.app.Activity screen, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(screen.getWindowManager())).getViews();
        // Windows are searched from the last one added, so the newest popup is tried first.
        for (int w = windows.size() - 1; w >= 0; w--) {
            android.widget.ListView list = find(windows.get(w), android.widget.ListView.class);
            for (int p = 0; list != null && p < list.getAdapter().getCount(); p++) {
                // Items are matched by their text form.
                if (title.equals(String.valueOf(list.getAdapter().getItem(p)))) {
                    list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // No window held a list with this title.
        throw new AssertionError("no popup item " + title);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth first, checking the view before its children, and returns the first match.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static boolean logged(String text) {
        return logs(text) > 0;
    }

    static int logs(String text) {
        int n = 0;
        // Uses contains, so the APP and SERVICE prefixes that EcorutasApp and ServiceBoot add
        // don't block a match.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ecorutas")) {
            if (item.msg.contains(text)) n++;
        }
        return n;
    }
}
