/*
 * Robolectric tests for place search, the favourites and destinations lists, route planning, and
 * how the service stores places and routes. Most tests open the map first, build the screen it
 * started, act on its views, then check the service and the favoritos, destinos and RUTAS tables
 * through count. place builds the PlaceLocation fixtures that these tests and MapTest hand to the
 * service. HERE is the address the tests expect whenever coordinates or a search are resolved.
 */
package weltarex.agt.ecorutas;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.baseviews.dir.Actfav;
import weltarex.agt.ecorutas.baseviews.dir.busca.ActBusca;
import weltarex.agt.ecorutas.baseviews.ruta.ActInforute;
import weltarex.agt.ecorutas.baseviews.ruta.Actonrute;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends AppBase {

    static final String HERE = "Calle de Ejemplo 1, 28023 Madrid";

    /**
     * Only the address, class and coordinates are set; the tests use the class ("DESTINO",
     * "INICIO", "FAVORITO") to choose where the service files the place.
     */
    static PlaceLocation place(String dir, String tipo, double lat, double lon) {
        PlaceLocation pl = new PlaceLocation();
        pl.setDir(dir);
        pl.setTipo(tipo);
        pl.setLat(lat);
        pl.setLon(lon);
        return pl;
    }

    @Test
    public void placeSearchSuggestsMarksSavesAndTakesVoiceAndMapTaps() throws Exception {
        ActInit map = openmap().get();
        map.findViewById(R.id.btexp).performClick();
        ActBusca busca = Robolectric.buildActivity(ActBusca.class, started(ActBusca.class)).setup().get();
        // The search screen's minimap is set only once its map is ready, so the test waits before
        // touching it.
        waitfor(() -> busca.minimap != null);
        AutoCompleteTextView field = busca.findViewById(R.id.actv_address);
        field.setText("Calle de Ejemplo");
        // Suggestions arrive in the background. Each one is the address followed by " -
        // Madrid(España)".
        waitfor(() -> field.getAdapter().getCount() > 0);
        assertEquals(HERE + " - Madrid(España)", field.getAdapter().getItem(0));
        // Picking the first suggestion puts a marker at its coordinates, here LAT.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(LAT, busca.minimap.getMarkers().get(0).getPosition().latitude, 1e-9);

        // A short tap (false) on the minimap writes the resolved address into the field.
        busca.minimap.click(new LatLng(40.46, -3.71), false);
        assertEquals(HERE, field.getText().toString());
        // The voice button starts free-form Spanish speech recognition for a result. The first
        // recognised phrase then replaces the field's text.
        busca.findViewById(R.id.btvozbusca).performClick();
        Intent voice = shadowOf(busca).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        assertEquals(RecognizerIntent.LANGUAGE_MODEL_FREE_FORM, voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL));
        assertEquals("es-ES", voice.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(busca).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("plaza mayor"))));
        assertEquals("plaza mayor", field.getText().toString());

        // The stored favourite carries HERE and LAT, not the voice text left in the field.
        busca.findViewById(R.id.btnewplace).performClick();
        assertEquals(1, count("SELECT count(*) FROM favoritos WHERE nombre='" + HERE + "' AND lat=" + LAT));
        assertTrue(busca.isFinishing());
    }

    /**
     * Builds the row view at i and clicks it, so the list's item listener runs as for a real tap.
     * The view is returned so its labels can be read.
     */
    View row(Actfav fav, int i) {
        ListView list = fav.findViewById(R.id.listdestinos);
        View v = list.getAdapter().getView(i, null, list);
        list.performItemClick(v, i, i);
        return v;
    }

    @Test
    public void placesTabsListPopupsResetRoutesAndNewItems() throws Exception {
        ActInit map = openmap().get();
        // The setup leaves two destinos rows (DESTINO and INICIO), one favourite and one saved
        // route. These feed the three tabs: destinations, favourites and routes.
        app.getServicio().setDestino(place("Plaza Mayor 1", "DESTINO", 40.415, -3.707));
        app.getServicio().newDestino(place("Casa", "INICIO", 40.45, -3.72));
        app.getServicio().newfavorito(place("Trabajo", "FAVORITO", 40.44, -3.69));
        GestorRuta ruta = new GestorRuta();
        ruta.setName("RUTA 1");
        ruta.setDirFin("Plaza Mayor 1");
        app.getServicio().saveRuta(ruta);
        map.findViewById(R.id.btfav).performClick();
        // The favourites screen is opened for result with code 150; route planning uses 160.
        assertEquals(150, shadowOf(map).getNextStartedActivityForResult().requestCode);
        Actfav fav = Robolectric.buildActivity(Actfav.class).setup().get();
        ListView list = fav.findViewById(R.id.listdestinos);
        TabHost tabs = fav.findViewById(android.R.id.tabhost);
        assertEquals(2, list.getAdapter().getCount());

        row(fav, 0);
        // " + FAVORITO " copies the row into favoritos, so that table now holds two rows.
        popup(fav, " + FAVORITO ");
        assertEquals(2, count("SELECT count(*) FROM favoritos"));
        row(fav, 1);
        // "DESTINO" makes "Casa" the stored destination.
        popup(fav, "DESTINO");
        assertEquals(1, count("SELECT count(*) FROM destinos WHERE clase='DESTINO' AND nombre='Casa'"));
        row(fav, 0);
        popup(fav, "ELIMINAR");
        assertEquals(0, count("SELECT count(*) FROM destinos WHERE clase='INICIO'"));

        tabs.setCurrentTab(1);
        assertEquals(2, list.getAdapter().getCount());
        row(fav, 0);
        // On the favourites tab, "- FAVORITO" removes the row, leaving one.
        popup(fav, "- FAVORITO");
        assertEquals(1, list.getAdapter().getCount());

        fav.findViewById(R.id.btnuevo).performClick();
        assertNotNull(started(ActBusca.class));
        tabs.setCurrentTab(2);
        // On the routes tab, the new button opens route planning instead of the search.
        fav.findViewById(R.id.btnuevo).performClick();
        assertNotNull(started(Actonrute.class));
        // A route row shows its name, then its distance and cost; this route was saved with
        // neither, so both read 0. Clicking it makes it the service's route and closes the screen.
        assertEquals("RUTA 1\n0 Km 0 €", ((TextView) row(fav, 0).findViewById(R.id.txnombredes)).getText().toString());
        assertEquals("Plaza Mayor 1", app.getServicio().getRuta().getDirfin());
        assertTrue(fav.isFinishing());

        tabs.setCurrentTab(0);
        // The reset button on the destinations tab empties that list.
        fav.findViewById(R.id.btrset).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void routePlanningSuggestsPlacesRoutesSavesAndListsSteps() throws Exception {
        ActInit map = openmap().get();
        app.getServicio().newfavorito(place("Plaza Mayor 1", "FAVORITO", 40.415, -3.707));
        map.findViewById(R.id.btruta).performClick();
        assertEquals(160, shadowOf(map).getNextStartedActivityForResult().requestCode);
        Actonrute plan = Robolectric.buildActivity(Actonrute.class).setup().get();
        waitfor(() -> plan.minimap != null);
        AutoCompleteTextView destino = plan.findViewById(R.id.verfin);
        assertEquals(HERE, ((TextView) plan.findViewById(R.id.verini)).getText().toString());
        // The destination field gets a touch before the typing, as on a device, before its
        // suggestions are read.
        destino.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        destino.setText("Plaza");
        ListAdapter suggestions = destino.getAdapter();
        // Only the stored favourite matches "Plaza".
        assertEquals(1, suggestions.getCount());
        // A parent is passed only when the root view is a ViewGroup.
        View choice = suggestions.getView(0, null, destino.getRootView() instanceof android.view.ViewGroup ? (android.view.ViewGroup) destino.getRootView() : null);
        assertEquals("Plaza Mayor 1", ((TextView) choice.findViewById(android.R.id.text1)).getText());
        destino.getOnItemClickListener().onItemClick(null, choice, 0, 0);
        // rutaactual is set once the route to the chosen favourite has been worked out in the
        // background.
        waitfor(() -> plan.rutaactual != null);

        String info = ((TextView) plan.findViewById(R.id.truta)).getText().toString();
        assertTrue(info, info.contains("DISTANCIA 4KM.") && info.contains("Duracion 2 mins") && info.contains("Coste medio de viaje 0€"));
        // The only option is a straight line, so its polyline's second point is the destination
        // itself, at 40.415.
        assertEquals("OPCION 1: Linea recta ", ((TabHost) plan.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals(1, plan.minimap.getPolylines().size());
        assertEquals(40.415, plan.minimap.getPolylines().get(0).getPoints().get(1).latitude, 1e-9);
        ListView pasos = plan.findViewById(R.id.listpasos);
        assertEquals("Dirígete hacia el sur", pasos.getAdapter().getItem(0));

        plan.findViewById(R.id.btetapas).performClick();
        Intent steps = shadowOf(plan).getNextStartedActivityForResult().intent;
        ActInforute inforute = Robolectric.buildActivity(ActInforute.class, steps).setup().get();
        ListView lista = inforute.findViewById(R.id.pasoslista);
        assertEquals(2, lista.getAdapter().getCount());
        // The second step gives the remaining distance in metres, four digits starting with 4, to
        // agree with the 4 km summary.
        assertTrue(String.valueOf(lista.getAdapter().getItem(1)).matches("1  Continúa 4[0-9]{3} m y llega a tu destino"));

        plan.findViewById(R.id.btselruta).performClick();
        // Choosing the route saves it with its end address, one option and 4 km, then closes the
        // screen.
        assertEquals(1, count("SELECT count(*) FROM RUTAS WHERE fin='Plaza Mayor 1' AND numrutas=1 AND distancia=4"));
        assertTrue(plan.isFinishing());
    }

    @Test
    public void aStoredDestinationIsRoutedOnOpeningAndCostsByDistance() throws Exception {
        openmap();
        // 1.45 degrees of latitude due south is about 1.45 × 111.2 ≈ 161 km.
        app.getServicio().setDestino(place("Plaza de Zocodover", "DESTINO", LAT - 1.45, LON));
        Actonrute plan = Robolectric.buildActivity(Actonrute.class).setup().get();
        waitfor(() -> plan.rutaactual != null);
        assertEquals("Plaza de Zocodover", ((TextView) plan.findViewById(R.id.verfin)).getText().toString());
        // 161 km at 7 € every 100 km.
        String info = ((TextView) plan.findViewById(R.id.truta)).getText().toString();
        assertTrue(info, info.contains("DISTANCIA 161KM.") && info.contains("Coste medio de viaje 11€"));
        // With no place given, the stored destination is taken again.
        plan.newDestino(null);
        assertEquals(LAT - 1.45, plan.minimap.getMarkers().get(plan.minimap.getMarkers().size() - 1).getPosition().latitude, 1e-9);
    }

    @Test
    public void storedPlacesKeepOnePerClassAndAddressAndRoutesAreFoundByName() throws Exception {
        app.getServicio().getStateUser();
        // A second DESTINO replaces the first, and an INICIO has its own row, giving two rows with
        // B as the destination.
        app.getServicio().setDestino(place("A", "DESTINO", 1, 1));
        app.getServicio().setDestino(place("B", "DESTINO", 2, 2));
        app.getServicio().newDestino(place("C", "INICIO", 3, 3));
        assertEquals(2, count("SELECT count(*) FROM destinos"));
        assertEquals("B", app.getServicio().getDestino().getDir());
        app.getServicio().newfavorito(place("F", "FAVORITO", 1, 1));
        // A favourite with the same address replaces the older one, so only the lat=2 row remains.
        app.getServicio().newfavorito(place("F", "FAVORITO", 2, 2));
        assertEquals(1, count("SELECT count(*) FROM favoritos WHERE lat=2"));
        assertEquals(1, count("SELECT count(*) FROM favoritos"));
        GestorRuta ruta = new GestorRuta();
        ruta.setName("RUTA X");
        // A route has no id until it is saved. After saving, its name finds its id, and
        // updateinforuta writes the chosen option into that row.
        assertNull(app.getServicio().getIdbdrutasel(ruta));
        app.getServicio().saveRuta(ruta);
        String id = app.getServicio().getIdbdrutasel(ruta);
        ruta.setOptionRuta(1);
        app.getServicio().updateinforuta(ruta, id);
        assertEquals(1, count("SELECT optionruta FROM RUTAS WHERE _id=" + id));
    }
}
