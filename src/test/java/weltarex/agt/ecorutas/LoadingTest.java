package weltarex.agt.ecorutas;

import android.database.Cursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import weltarex.agt.ecorutas.Service.ServiceBoot;
import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.data.info.AsynLoader;
import weltarex.agt.ecorutas.data.stageview.CamloadIncidencias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest extends AppBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String stamp(long millisago) {
        return new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").format(new Date(System.currentTimeMillis() - millisago));
    }

    @Test
    public void firstStartStoresTheFeedsAndFreshStampsReuseThem() throws Exception {
        openmap();
        assertEquals(2, count("SELECT count(*) FROM RADARS"));
        assertEquals(1, count("SELECT count(*) FROM RADARS WHERE TYPE='CABINA A-6 KM 8' AND Y=40.4515 AND X=-3.7235 AND SPEED='120' AND DirType='A-6' AND Direction='positive'"));
        assertEquals(4, count("SELECT count(*) FROM incidencias"));
        // No incident in the feeds gives a delay type.
        assertEquals(4, count("SELECT count(*) FROM incidencias WHERE tipodelay='not'"));
        assertEquals(1, count("SELECT count(*) FROM incidencias WHERE tipo='ConstructionWorks' AND alat=40.4495 AND blat=40.43 AND roadName='A-6;8.0|A-6;10.5' AND adarea='Madrid;Puerta de Hierro|Madrid;Aravaca'"));
        assertEquals(4, count("SELECT count(*) FROM GAS"));
        // Decimal commas read as dots, empty prices as 0, distance from the default position.
        assertEquals(1, count("SELECT count(*) FROM GAS WHERE nombre='REPSOL:4101' AND gasa=1.459 AND biodiesel=0 AND dis BETWEEN 100 AND 200"));
        assertTrue(app.getstategradar() > 0 && app.getstateinc() > 0 && app.getstategas() > 0);
        // The map screen that follows the policy started with fresh stamps: nothing reloaded.
        assertTrue(logged("RADAR not reLOAD") && logged("GAS LOAD GAS RELOAD"));
    }

    @Test
    public void staleStampsDeleteAndReloadWhatTheFeedsHold() throws Exception {
        openmap();
        Path feeds = tmp.getRoot().toPath();
        Path radares = feeds.resolve("datex2/dgt/PredefinedLocationsPublication/radares/content.xml");
        Path dgt = feeds.resolve("datex2/dgt/SituationPublication/all/content.xml");
        String radarfeed = read("stubs/feeds/" + feeds.relativize(radares));
        // The second radar has no singularity, the first incident no "from" point, the second
        // station no timetable: none of those is stored whole.
        write(radares, radarfeed.replace("<_0:singularity>90</_0:singularity>", ""));
        String inc = read("stubs/feeds/" + feeds.relativize(dgt));
        write(dgt, inc.replaceFirst("(?s)<_0:from .*?</_0:from>", "").replaceFirst("(?s)<_0:situation id=\"INC2\">.*?</_0:situation>", ""));
        notimetable(feeds);
        feeds(feeds.toFile());
        String old = restartstale("actradar", "actinci", "actprecios");
        assertEquals(1, count("SELECT count(*) FROM RADARS"));
        assertEquals(1, count("SELECT count(*) FROM RADARS WHERE TYPE='CABINA A-6 KM 8'"));
        // The other two incident feeds are missing: failed downloads, nothing stored from them.
        assertEquals(1, count("SELECT count(*) FROM incidencias"));
        Cursor c = app.getServicio().getIncidenciasBd("SELECT blat, roadName FROM incidencias");
        c.moveToFirst();
        assertTrue(c.isNull(0));
        assertEquals("A-6;8.0|A-6;10.5", c.getString(1));
        assertEquals(1, count("SELECT count(*) FROM GAS"));
        assertNotEquals(old, EcorutasApp.gestor.getpref("actinci"));
        // The stations after the broken one are missing: the prices still count as out of date.
        assertEquals(old, EcorutasApp.gestor.getpref("actprecios"));
    }

    @Test
    public void aFailedRadarDownloadKeepsTheOldStampWhileTheOtherFeedsLoad() throws Exception {
        openmap();
        Path feeds = tmp.getRoot().toPath();
        write(feeds.resolve(GAS), read("stubs/feeds/" + GAS));
        // First an error page with no publication in it, then no answer at all.
        Path radares = feeds.resolve("datex2/dgt/PredefinedLocationsPublication/radares/content.xml");
        write(radares, "<html><body>Servicio no disponible</body></html>");
        feeds(feeds.toFile());
        for (int i = 0; i < 2; i++) {
            String old = restartstale("actradar", "actprecios");
            assertNotEquals(old, EcorutasApp.gestor.getpref("actprecios"));
            assertEquals(old, EcorutasApp.gestor.getpref("actradar"));
            assertEquals(0, count("SELECT count(*) FROM RADARS"));
            Files.deleteIfExists(radares);
        }
    }

    @Test
    public void withoutAFixStationDistancesCountFromTheStoredStartPlace() throws Exception {
        openmap();
        // A start place stored from an earlier fix, a degree east of the default position, and a
        // station beside it.
        app.getServicio().newDestino(PlacesTest.place("Calle del Este 2", "INICIO", LAT, LON + 1));
        write(tmp.getRoot().toPath().resolve(GAS), read("stubs/feeds/" + GAS).replace("\"-3,7230\"", "\"-2,7230\""));
        feeds(tmp.getRoot());
        restartstale("actprecios");
        assertEquals(1, count("SELECT count(*) FROM GAS WHERE nombre='REPSOL:4101' AND dis BETWEEN 100 AND 200"));
    }

    @Test
    public void theStartedServiceStoresTheThreeDataSets() throws Exception {
        openmap();
        app.getServicio().delradars();
        app.getServicio().delincidencias();
        app.getServicio().delgas();
        ServiceController<ServiceBoot> service = Robolectric.buildService(ServiceBoot.class).create().startCommand(0, 7);
        waitfor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(7, shadowOf(service.get()).getStopSelfId());
        assertEquals(2, count("SELECT count(*) FROM RADARS"));
        assertEquals(4, count("SELECT count(*) FROM incidencias"));
        assertEquals(4, count("SELECT count(*) FROM GAS"));
        assertEquals(1, count("SELECT count(*) FROM GAS WHERE nombre='CEPSA:4102' AND gasanew=0 AND gasa=1.529"));
        assertEquals(4, count("SELECT count(*) FROM incidencias WHERE tipodelay='not'"));
        assertTrue(app.getstategradar() > 0 && app.getstateinc() > 0 && app.getstategas() > 0);

        // A station without its timetable stops the load: no fresh stamp for a partial list.
        notimetable(tmp.getRoot().toPath());
        feeds(tmp.getRoot());
        String old = stamp(10L * 24 * 3600 * 1000);
        EcorutasApp.gestor.setpref("actprecios", old);
        app.getServicio().delgas();
        ServiceController<ServiceBoot> again = Robolectric.buildService(ServiceBoot.class).create().startCommand(0, 8);
        waitfor(() -> shadowOf(again.get()).isStoppedBySelf());
        assertEquals(1, count("SELECT count(*) FROM GAS"));
        assertEquals(old, EcorutasApp.gestor.getpref("actprecios"));
    }

    @Test
    public void stampAgesCountWholeHoursAndSecondsOnA24HourClock() throws Exception {
        ActInit map = openmap().get();
        AsynLoader loader = new AsynLoader(map);
        assertEquals(13L, (long) loader.checkdatedif(stamp(13 * 3600 * 1000L + 5000)));
        assertEquals(5L, (long) loader.checkdatedif(stamp(5 * 3600 * 1000L + 59 * 60 * 1000L)));
        CamloadIncidencias inc = new CamloadIncidencias(map, new LatLng(LAT, LON), new LatLng(LAT + 1, LON + 1), map.mMap);
        int age = inc.checkdatedif(stamp(12 * 3600 * 1000L + 125 * 1000L));
        assertTrue(String.valueOf(age), age >= 12 * 3600 + 125 && age <= 12 * 3600 + 127);
        // A stamp that can't be read counts as out of date.
        assertEquals(Long.MAX_VALUE, (long) loader.checkdatedif("18/12/2026 10:00"));
        assertEquals(Integer.MAX_VALUE, inc.checkdatedif("18/12/2026 10:00"));
    }

    /** Makes these update stamps 10 days old and starts the app again until the prices reload; returns the old stamp. */
    static String restartstale(String... stamps) throws Exception {
        String old = stamp(10L * 24 * 3600 * 1000);
        for (String p : stamps) EcorutasApp.gestor.setpref(p, old);
        Robolectric.buildActivity(ActInit.class).setup();
        waitfor(() -> !EcorutasApp.gestor.getpref("actprecios").equals(old) || logged("conexion precios gas error"));
        return old;
    }

    static final String GAS = "ServiciosRESTCarburantes/PreciosCarburantes/EstacionesTerrestres/index.json";

    /** Writes the fuel feed into this folder with the first station's timetable missing. */
    static void notimetable(Path folder) throws Exception {
        write(folder.resolve(GAS), read("stubs/feeds/" + GAS).replaceFirst("(?s)(\"IDEESS\": \"4101\".*?)\"Horario\": \"L-D: 24H\",", "$1"));
    }

    static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    static void write(Path path, String text) throws Exception {
        Files.createDirectories(path.getParent());
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
    }
}
