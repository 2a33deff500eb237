/*
 * Robolectric tests for the main map screen, ActInit: the first start, location fixes, long
 * presses, its buttons and menu, and coming back from the background. After acting on the screen,
 * each test checks what it left behind: markers and polylines on mMap, preferences in
 * EcorutasApp.gestor, state in app.getServicio(), database rows read through count, started
 * intents and registered ReceptorProximidad receivers. The helpers at the end read marker titles
 * and snippets in the map's own order. alert looks up an alert's PendingIntent without creating
 * one.
 */
package weltarex.agt.ecorutas;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import weltarex.agt.ecorutas.alert.CamRadar;
import weltarex.agt.ecorutas.alert.ReceptorProximidad;
import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.baseviews.dir.busca.ActBusca;
import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.info.Incidencia;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;
import weltarex.agt.ecorutas.inter.InterPub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppBase {

    @Test
    public void firstStartAsksForThePolicyThenOpensTheMap() throws Exception {
        // A first start must store the default fuel and a start state of "1", and it must leave
        // the drawer open.
        ActInit first = Robolectric.buildActivity(ActInit.class).setup().get();
        assertEquals("GASOLEO A", EcorutasApp.gestor.getpref("combustible"));
        assertEquals("1", EcorutasApp.gestor.getpref("stadoinicio"));
        assertTrue(first.isdrawenopen);
        // The policy screen is built from the intent ActInit started, so it runs with the extras
        // ActInit gave it.
        DvWeb policy = Robolectric.buildActivity(DvWeb.class, started(DvWeb.class)).setup().get();
        assertEquals("", EcorutasApp.gestor.getpref("acceptpolitics"));
        // The button is the second child of the content view's first child. Clicking it stores
        // "ok", sends the user back to ActInit and finishes the policy screen.
        child(child(policy.findViewById(android.R.id.content), 0), 1).performClick();
        assertEquals("ok", EcorutasApp.gestor.getpref("acceptpolitics"));
        assertNotNull(started(ActInit.class));
        assertTrue(policy.isFinishing());
        // The first start's loads end here, not in the next test.
        waitfor(() -> !EcorutasApp.gestor.getpref("actprecios").isEmpty());
    }

    @Test
    public void aFixShowsPanelAndNearOverlaysAndSetsTheirAlerts() throws Exception {
        // Counted before the map opens, so the later totals show how many receivers the screen
        // added.
        int listening = receivers();
        ActivityController<ActInit> screen = openmap();
        ActInit map = screen.get();
        // The fix gives a speed in metres per second. 13.9 × 3.6 = 50.04, which the panel shows
        // cut to "50 km/h ".
        fix(screen, LAT, LON, 13.9f);
        // Each radar, station and incident has its own alert, keyed by its id.
        int radarid = id("SELECT _id FROM RADARS WHERE TYPE='CABINA A-6 KM 8'"), gasid = id("SELECT _id FROM GAS WHERE nombre='REPSOL:4101'");
        // Markers and alerts come from background loads, so the test waits for all of them. Radar
        // and station alerts are FLAG_ONE_SHOT; the incident's alert uses no flags and is keyed by
        // the hash of its node id.
        waitfor(() -> titles(map).contains("REPSOL:4101") && alert("weltarex.agt.ecorutas.radar", radarid, PendingIntent.FLAG_ONE_SHOT) != null
                && alert("weltarex.agt.ecorutas.gas", gasid, PendingIntent.FLAG_ONE_SHOT) != null && alert("weltarex.agt.ecorutas.incidencia", "INC1".hashCode(), 0) != null);
        assertEquals("Calle de Ejemplo 1, 28023 Madrid", ((TextView) map.findViewById(R.id.verini)).getText());
        assertEquals("50 km/h ", ((TextView) map.findViewById(R.id.tvvelocidad)).getText());
        List<String> titles = titles(map);
        assertTrue(titles.contains("Posicion"));
        // RAD2 and the stations away from the view are outside the visible bounds; CEPSA is over
        // the 1.50 price filter.
        assertTrue(titles.contains("RADAR"));
        assertFalse(snippets(map).contains("90: M-30"));
        assertTrue(titles.containsAll(java.util.Arrays.asList("OBRAS", "ACCIDENTE", "RETENCION", "MAL TIEMPO")));
        assertFalse(titles.contains("CEPSA:4102") || titles.contains("GALP:4103"));
        // The service keeps the raw fix speed in m/s, not the km/h shown on the panel.
        assertEquals(13.9f, app.getServicio().getspeed(), 1e-6);
        // The shadow gives the intent the alert would broadcast without firing it; the object
        // travels as a Serializable extra.
        CamRadar radar = (CamRadar) shadowOf(alert("weltarex.agt.ecorutas.radar", radarid, PendingIntent.FLAG_ONE_SHOT)).getSavedIntent().getSerializableExtra("radarcam");
        assertEquals("CABINA A-6 KM 8", radar.getTipo());
        assertEquals("REPSOL:4101", ((Gasolinera) shadowOf(alert("weltarex.agt.ecorutas.gas", gasid, PendingIntent.FLAG_ONE_SHOT)).getSavedIntent()
                .getSerializableExtra("gasolinera")).getNombre());
        assertEquals("INC1", ((Incidencia) shadowOf(alert("weltarex.agt.ecorutas.incidencia", "INC1".hashCode(), 0)).getSavedIntent()
                .getSerializableExtra("incidencia")).getIdnodo());
        // The screen listens for the alerts while it lives.
        int now = receivers();
        assertTrue(now > listening);
        screen.pause().stop().destroy();
        // Destroying the screen removes exactly one receiver, so it must unregister what it
        // registered.
        assertEquals(now - 1, receivers());
    }

    /**
     * count is given a query that selects a row's _id, so it returns that id. The request code is
     * the hash of its decimal text; for example _id 3 gives "3".hashCode() = 51.
     */
    int id(String sql) {
        return String.valueOf(count(sql)).hashCode();
    }

    /**
     * Only ReceptorProximidad receivers are counted, so receivers registered for other reasons
     * don't move the totals.
     */
    int receivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof ReceptorProximidad) n++;
        }
        return n;
    }

    @Test
    public void aLongPressStoresTheChosenDestination() throws Exception {
        ActivityController<ActInit> screen = openmap();
        ActInit map = screen.get();
        // The true argument marks the tap as a long press, which is what opens the address
        // question.
        map.mMap.click(new LatLng(40.46, -3.71), true);
        waitfor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The screen turns while the question is open.
        screen.recreate();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Calle de Ejemplo 1, 28023 Madrid", shadowOf(dialog).getItems()[0]);
        shadowOf(dialog).clickOnItem(0);
        PlaceLocation destino = app.getServicio().getDestino();
        assertEquals("Calle de Ejemplo 1, 28023 Madrid", destino.getDir());
        assertEquals(40.46, destino.getLat(), 1e-9);
        // Exactly one DESTINO row may exist after the choice.
        assertEquals(1, count("SELECT count(*) FROM destinos WHERE clase='DESTINO'"));
    }

    @Test
    public void exploreNavigatesToTheDestinationOrOpensTheSearch() throws Exception {
        ActInit map = openmap().get();
        // With no destination stored, the button opens the place search.
        map.findViewById(R.id.btexp).performClick();
        assertNotNull(started(ActBusca.class));
        app.getServicio().setDestino(PlacesTest.place("Plaza Mayor 1", "DESTINO", 40.415, -3.707));
        map.findViewById(R.id.btexp).performClick();
        Intent nav = shadowOf(app).getNextStartedActivity();
        // Once a destination is set, the button opens Google Maps navigation with the address
        // URL-encoded, spaces as '+'.
        assertEquals(Uri.parse("google.navigation:q=Plaza+Mayor+1"), nav.getData());
        assertEquals("com.google.android.apps.maps", nav.getPackage());
    }

    @Test
    public void comingBackDrawsTheRouteAndLastStationsAndOpensTheAd() throws Exception {
        ActivityController<ActInit> screen = openmap();
        ActInit map = screen.get();
        GestorRuta ruta = new GestorRuta();
        // Two routes are given; option 1 selects the second, whose encoded polyline decodes to
        // three points ending at 43.252, -126.453.
        ruta.setDataRuta("{\"routes\":[{\"overview_polyline\":{\"points\":\"aaa\"}},"
                + "{\"overview_polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC_mqNvxq`@\"}}]}");
        ruta.setOptionRuta(1);
        ruta.setLatIni(38.5);
        ruta.setLonIni(-120.2);
        ruta.setLatFin(43.252);
        ruta.setLonFin(-126.453);
        app.getServicio().setRuta(ruta);
        Gasolinera g = new Gasolinera();
        g.setNombre("GALP:4103");
        g.setLat(40.43);
        g.setLon(-3.707);
        g.setPreciosel(1.389);
        g.setDistancia(2500.0);
        List<Gasolinera> last = new ArrayList<>();
        last.add(g);
        app.getServicio().setlastgas(last);
        // Going through the full background-and-return cycle makes the screen redraw the service's
        // stored route and last stations, and open the InterPub ad screen.
        screen.pause().stop().restart().start().resume();
        assertEquals(1, map.mMap.getPolylines().size());
        assertEquals(3, map.mMap.getPolylines().get(0).getPoints().size());
        assertEquals(-126.453, map.mMap.getPolylines().get(0).getPoints().get(2).longitude, 1e-9);
        assertTrue(titles(map).containsAll(java.util.Arrays.asList("INICIO", "DESTINO", "GALP:4103")));
        assertNotNull(started(InterPub.class));
    }

    @Test
    public void shareAndStoreButtonsSendTheAppsLink() throws Exception {
        ActInit map = openmap().get();
        // The action_settings item opens a share chooser, not settings.
        map.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ECORUTAS GPS+ TRAFICO+RADARES+COMBUSTIBLE " + map.urlapk, share.getStringExtra(Intent.EXTRA_TEXT));
        map.findViewById(R.id.btstore).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(map.urlapk), store.getData());
    }

    /** The alert's PendingIntent, if the app registered one (flags are part of its identity). */
    PendingIntent alert(String action, int code, int flags) {
        // FLAG_NO_CREATE makes getBroadcast return null when no matching PendingIntent exists, so
        // the lookup never registers an alert itself. Request code, action and flags must all
        // match the app's.
        return PendingIntent.getBroadcast(app, code, new Intent(action), PendingIntent.FLAG_NO_CREATE | flags);
    }

    static List<String> titles(ActInit map) {
        List<String> t = new ArrayList<>();
        for (Marker m : map.mMap.getMarkers()) t.add(m.getTitle());
        return t;
    }

    static List<String> snippets(ActInit map) {
        List<String> t = new ArrayList<>();
        for (Marker m : map.mMap.getMarkers()) t.add(m.getSnippet());
        return t;
    }
}
