/*
 * Robolectric tests for the map's drawer, the settings bars, the fuel station list, the banner and
 * full-screen ads, fuel name mapping, the map's price filter and the speed label. Most tests open
 * the map through AppBase, act on a screen, then read preferences in EcorutasApp.gestor, the
 * service's state, view texts and started intents. The text helpers read a TextView in an activity
 * or a list row. adviews counts a banner's AdView children, and timers counts live threads named
 * "pubsub", so the banner's start and stop can be measured.
 */
package weltarex.agt.ecorutas;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.baseviews.Actpref;
import weltarex.agt.ecorutas.baseviews.gas.Actgas;
import weltarex.agt.ecorutas.baseviews.gas.Panelprecios;
import weltarex.agt.ecorutas.baseviews.stage.PanelPosition;
import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.stageview.CamloadGas;
import weltarex.agt.ecorutas.inter.InterPub;
import weltarex.agt.ecorutas.pub.Bansub;

import com.facebook.ads.AdView;
import com.google.android.gms.maps.model.LatLng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppBase {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerPicksTheFuelAndOpensTheSettings() throws Exception {
        ActivityController<ActInit> screen = openmap();
        ActInit map = screen.get();
        ListView drawer = map.drawerList;
        // Row 1 of the drawer is the fuel picker; its view is kept so the label it shows can be
        // checked after the choice.
        View row = drawer.getAdapter().getView(1, null, drawer);
        drawer.performItemClick(row, 1, 1);
        waitfor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's first four items are the fuels in this order; copyOf keeps only those four.
        assertEquals(Arrays.asList("GASOLINA 95", "GASOLINA 98", "GASOLEO A", "GASOLEO A+"),
                Arrays.asList(Arrays.copyOf(shadowOf(dialog).getItems(), 4, String[].class)));
        shadowOf(dialog).clickOnItem(0);
        assertEquals("GASOLINA 95", EcorutasApp.gestor.getpref("combustible"));
        // The chosen fuel is stored and the row shows it after three spaces.
        assertEquals("   GASOLINA 95", text(row, R.id.txvalitem));
        for (int p = 2; p <= 4; p++) {
            drawer.performItemClick(drawer.getAdapter().getView(p, null, drawer), p, p);
            // Rows 2 to 4 each open a screen for result with request code 2.
            assertEquals(2, shadowOf(map).getNextStartedActivityForResult().requestCode);
        }
        // The fuel list survives the screen turning.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        screen.recreate();
        // After the recreate, the dialog shown again must still store the choice, here the second
        // fuel.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("GASOLINA 98", EcorutasApp.gestor.getpref("combustible"));
    }

    @Test
    public void settingsBarsStoreAndShowTankRangeAndRadius() {
        Actpref pref = Robolectric.buildActivity(Actpref.class).setup().get();
        // The radius shows as "10 KM" before any change.
        assertEquals("10 KM", text(pref, R.id.txvalradio));
        ((SeekBar) pref.findViewById(R.id.bardeposito)).setProgress(55);
        ((SeekBar) pref.findViewById(R.id.barautonomia)).setProgress(1200);
        ((SeekBar) pref.findViewById(R.id.baradio)).setProgress(25500);
        // Each bar stores its raw progress as text. The labels turn it into units: the radius is
        // kept in metres and shown in whole km, so 25500 gives "25 KM".
        assertEquals("55", EcorutasApp.gestor.getpref("deposito"));
        assertEquals("1200", EcorutasApp.gestor.getpref("autonomia"));
        assertEquals("25500", EcorutasApp.gestor.getpref("radio"));
        assertEquals("55 Litros", text(pref, R.id.txvaldeposito));
        assertEquals("1200 KM", text(pref, R.id.txvalaut));
        assertEquals("25 KM", text(pref, R.id.txvalradio));
    }

    @Test
    public void fuelStationsListTheCheapNearOnesAndNavigate() throws Exception {
        ActInit map = openmap().get();
        map.findViewById(R.id.btgas).performClick();
        ActivityController<Actgas> screen = Robolectric.buildActivity(Actgas.class, started(Actgas.class)).setup();
        Actgas gas = screen.get();
        // GASOLEO A from 1.389 to 1.529; the bar starts three quarters along, 1.479, which
        // filters the list, while the panel, set again by update, keeps the top price.
        assertEquals("1.39 €", text(gas, R.id.txprmin));
        assertEquals("1.53 €", text(gas, R.id.txprmax));
        String panel = text(gas, R.id.txgas);
        // 61.16 € is 40 litres at 1.529 €. The ten km distance matches the radius shown in
        // settings.
        assertTrue(panel, panel.contains("PRECIO: 1.53€") && panel.contains("DEPOSITO: 61.16€") && panel.contains("AHORRO: 0.00€")
                && panel.contains("DISTANCIA: 10 KM") && panel.contains(new SimpleDateFormat("dd/M/yyyy").format(new Date())));
        ListView list = gas.findViewById(R.id.listgas);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, list);
        assertEquals("REPSOL:4101", text(first, R.id.txnombre));
        // Stations under 1 km show whole metres; farther ones show km with two decimals.
        assertTrue(text(first, R.id.txdis).matches("1[0-9][0-9] metros"));
        assertEquals("1.46 €", text(first, R.id.txgas95));
        View second = rows.getView(1, null, list);
        assertEquals("GALP:4103", text(second, R.id.txnombre));
        assertTrue(text(second, R.id.txdis).matches("2\\.[0-9][0-9] Km"));
        list.performItemClick(first, 0, 0);
        popup(gas, "NAVEGAR");
        Intent nav = shadowOf(app).getNextStartedActivity();
        // NAVEGAR navigates to the clicked station's coordinates.
        assertEquals(Uri.parse("google.navigation:q=40.451,-3.723"), nav.getData());
        gas.onBackPressed();
        List<String> last = new ArrayList<>();
        for (Gasolinera g : app.getServicio().getlastgas()) last.add(g.getNombre());
        // Going back hands the listed stations to the service as the last stations, in any order.
        assertEquals(new HashSet<>(Arrays.asList("REPSOL:4101", "GALP:4103")), new HashSet<>(last));

        // The distance the user picks stays for the next price search.
        SeekBar distance = gas.findViewById(R.id.bardistancia);
        // The listener is called directly with 1000, which the panel shows as 1 KM.
        shadowOf(distance).getOnSeekBarChangeListener().onProgressChanged(distance, 1000, true);
        assertTrue(text(gas, R.id.txgas).contains("DISTANCIA: 1 KM"));
        SeekBar price = gas.findViewById(R.id.barprecio);
        price.setProgress(price.getMax());
        rows = list.getAdapter();
        // Moving the price bar reloads the list within the new 1 km, which keeps REPSOL at 100–199
        // m and drops GALP at over 2 km.
        assertEquals(1, rows.getCount());
        assertEquals("REPSOL:4101", text(rows.getView(0, null, list), R.id.txnombre));
    }

    @Test
    public void bannersFallBackAndTheAdScreenRequestsItsAdAndCloses() throws Exception {
        ActInit map = openmap().get();
        waitfor(() -> logged("sps new load"));
        // The Facebook banner finds no fill, so the log shows the fallback loading the other
        // banner.
        assertTrue(logged("faceban load errorNo fill"));
        // A banner reloaded keeps one ad view; switched off, it stops its timer.
        ViewGroup banner = map.findViewById(R.id.bansub);
        int views = adviews(banner), timers = timers();
        Bansub other = new Bansub(map);
        other.refresh();
        other.refresh();
        // The banner's work is posted to the main looper, so it runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // Two refreshes add just one ad view and one timer thread.
        assertEquals(views + 1, adviews(banner));
        assertEquals(timers + 1, timers());
        other.off();
        waitfor(() -> timers() == timers);
        assertEquals(timers, timers());
        assertEquals(views, adviews(banner));

        ActivityController<InterPub> screen = Robolectric.buildActivity(InterPub.class).setup();
        waitfor(() -> logged("interfb onError No fill"));
        assertTrue(logged("interfb onError No fill"));
        // After the ad error, the screen must have finished within this wait.
        Thread.sleep(5200);
        assertTrue(screen.get().isFinishing());
        // The next time the ad screen opens, it asks again.
        screen.pause().stop().destroy();
        Robolectric.buildActivity(InterPub.class).setup();
        // A freshly built ad screen asks again, so the error is logged a second time.
        waitfor(() -> logs("interfb onError No fill") == 2);
        assertEquals(2, logs("interfb onError No fill"));
    }

    static int adviews(ViewGroup banner) {
        int n = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof AdView) n++;
        }
        return n;
    }

    static int timers() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("pubsub") && t.isAlive()) n++;
        }
        return n;
    }

    @Test
    public void fuelNamesMapToTheirPriceColumns() throws Exception {
        ActInit map = openmap().get();
        map.findViewById(R.id.btgas).performClick();
        Actgas gas = Robolectric.buildActivity(Actgas.class, started(Actgas.class)).setup().get();
        // The load is built on the map only to reach its decodecombustible.
        CamloadGas load = new CamloadGas(map, new LatLng(LAT, LON), new LatLng(LAT + 1, LON + 1), map.mMap);
        String[] names = {"GASOLINA 95", "GASOLINA 98", "GASOLEO A", "GASOLEO A+", "GASOLEO B"};
        String[] columns = {"gas95", "gas98", "gasa", "gasanew", null};
        for (int i = 0; i < names.length; i++) {
            // The four known fuels map to codes 1 to 4, and anything else, such as GASOLEO B, to
            // 0. Both screens must agree, and Panelprecios has no price column for an unknown
            // fuel.
            int code = i < 4 ? i + 1 : 0;
            assertEquals(names[i], code, gas.decodecombustible(names[i]));
            assertEquals(names[i], code, load.decodecombustible(names[i]));
            assertEquals(names[i], columns[i], new Panelprecios(gas, "-", names[i], 10000).campocombustible());
        }
    }

    @Test
    public void thePriceFilterKeepsStationsAtOrUnderIt() throws Exception {
        ActInit map = openmap().get();
        List<Gasolinera> list = new ArrayList<>();
        for (String[] s : new String[][]{{"A", "1.459"}, {"B", "1.529"}}) {
            Gasolinera g = new Gasolinera();
            g.setNombre(s[0]);
            g.setLat(LAT);
            g.setLon(LON);
            g.setDistancia(100.0);
            g.setPreciosel(Double.parseDouble(s[1]));
            list.add(g);
        }
        // With the filter at 1.459, A at exactly 1.459 is drawn and B at 1.529 is not. The new
        // marker comes last in the map's list.
        map.servicio.setpref("preciofiltro", "1.459");
        int before = map.mMap.getMarkers().size();
        map.onGasResult(list);
        assertEquals(before + 1, map.mMap.getMarkers().size());
        assertEquals("A", map.mMap.getMarkers().get(before).getTitle());
        map.servicio.setpref("preciofiltro", "0");
        map.onGasResult(list);
        assertEquals(before + 1, map.mMap.getMarkers().size());
    }

    @Test
    public void speedShowsInWholeKilometresPerHour() throws Exception {
        ActInit map = openmap().get();
        // The speed is in m/s and is cut to whole km/h: 0.2 × 3.6 = 0.72 shows 0 with a space in
        // front, and 10 × 3.6 = 36.
        map.panelposition.setinfo("x", 0.2f);
        assertEquals(" 0 km/h ", text(map, R.id.tvvelocidad));
        map.panelposition.setinfo("x", 10f);
        assertEquals("36 km/h ", text(map, R.id.tvvelocidad));
    }
}
