/*
 * Checks the alert screens in Robolectric. The test sends proximity-entering broadcasts that carry
 * a radar, a station or an incident, finds the screen the app started, builds it from that intent
 * and reads its text. A second alert with the same id must open nothing, while one whose id only
 * contains the previous id opens a new screen. A second test builds InfoInc directly and checks
 * how the type, road, area, stretch length and nearer end are written.
 */
package weltarex.agt.ecorutas;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;

import weltarex.agt.ecorutas.alert.CamRadar;
import weltarex.agt.ecorutas.alert.InfoGas;
import weltarex.agt.ecorutas.alert.InfoInc;
import weltarex.agt.ecorutas.alert.InfoRadar;
import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.info.Incidencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertTest extends AppBase {

    /**
     * The item rides under its key, with the entering flag set to true. Idling the main looper
     * afterwards lets the receivers run before the test looks for started screens.
     */
    void broadcast(String action, String key, Serializable item) throws Exception {
        app.sendBroadcast(new Intent(action).putExtra(key, item).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent for this screen class, skipping the others, builds the screen
     * from it and returns that text view's content.
     */
    String shown(Class<? extends android.app.Activity> screen, int view) {
        return ((TextView) Robolectric.buildActivity(screen, started(screen)).setup().get().findViewById(view)).getText().toString();
    }

    /**
     * Both ends share longitude -3.7250, so only the two latitudes separate them.
     */
    static Incidencia incidencia(String id, String tipo, String road, String area, double alat, double blat) {
        Incidencia in = new Incidencia();
        in.setIdnodo(id);
        in.setTipo(tipo);
        in.setRoadName(road);
        in.setAdarea(area);
        in.setPointalat(alat);
        in.setPointalon(-3.7250);
        in.setPointblat(blat);
        in.setPointblon(-3.7250);
        return in;
    }

    @Test
    public void eachAlertOpensItsScreenOnceForTheSameStationOrIncident() throws Exception {
        openmap();
        // Drops the screens started while opening the map, so started() sees only the alert
        // screens.
        shadowOf(app).clearNextStartedActivities();
        CamRadar radar = new CamRadar();
        radar.setId("7");
        radar.setTipo("CABINA A-6 KM 8");
        radar.setSpeed("120");
        radar.setDirType("A-6");
        radar.setDirection("positive");
        radar.setLat(40.4515);
        radar.setLon(-3.7235);
        broadcast("weltarex.agt.ecorutas.radar", "radarcam", radar);
        // The distance line accepts any value from 100 to 199 m, so the exact metres from the
        // current position don't matter.
        assertTrue(shown(InfoRadar.class, R.id.infoalert).matches("RADAR FIJO\nA-6\n 120\n1[0-9][0-9] m. \nMARGEN KM \\+"));
        // The map screen's receiver and the declared one both answer here.
        shadowOf(app).clearNextStartedActivities();

        Gasolinera g = new Gasolinera();
        g.setIdbd("12");
        g.setNombre("REPSOL:4101");
        g.setMun("Madrid");
        g.setMargen("D");
        g.setDistancia(152.7);
        g.setPreciosel(1.459);
        broadcast("weltarex.agt.ecorutas.gas", "gasolinera", g);
        // Built here rather than through shown() because two views are read from the same screen.
        InfoGas info = Robolectric.buildActivity(InfoGas.class, started(InfoGas.class)).setup().get();
        // A distance of 152.7 is shown as 152, so the fraction is cut off rather than rounded.
        assertEquals("GASOLINERA  REPSOL:4101 \n Madrid \n 152 m.  \n MARGEN D", ((TextView) info.findViewById(R.id.txaidgas)).getText().toString());
        // The price 1.459 is shown with a decimal comma.
        assertEquals("PRECIO 1,459 €", ((TextView) info.findViewById(R.id.txaprecio)).getText().toString());
        broadcast("weltarex.agt.ecorutas.gas", "gasolinera", g);
        // The same id broadcast again starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Another station, whose id contains the last one's.
        g.setIdbd("123");
        broadcast("weltarex.agt.ecorutas.gas", "gasolinera", g);
        // The new screen shows that the repeat check compares whole ids, not contained ones.
        assertNotNull(started(InfoGas.class));

        // Both road halves are A-6 and both areas start with Madrid, so each is expected once.
        // ConstructionWorks is shown as OBRAS.
        Incidencia in = incidencia("INC1", "ConstructionWorks", "A-6;8.0|A-6;10.5", "Madrid;Puerta de Hierro|Madrid;Aravaca", 40.4495, 40.4300);
        broadcast("weltarex.agt.ecorutas.incidencia", "incidencia", in);
        // Only the fixed start is matched, because the distance to the start depends on where the
        // device is.
        assertTrue(shown(InfoInc.class, R.id.infoalert).startsWith("INCIDENCIA \nOBRAS\nA-6\nMadrid\n TRAMO DE 2 KM\n INICIO EN "));
        broadcast("weltarex.agt.ecorutas.incidencia", "incidencia", in);
        assertNull(shadowOf(app).getNextStartedActivity());
        // INC12 contains INC1, as in the station case.
        in.setIdnodo("INC12");
        broadcast("weltarex.agt.ecorutas.incidencia", "incidencia", in);
        assertNotNull(started(InfoInc.class));

        // An alert screen opened without its radar closes.
        assertTrue(Robolectric.buildActivity(InfoRadar.class, new Intent(app, InfoRadar.class).putExtra("entra", false)).setup().get().isFinishing());
    }

    /**
     * Passes the incident directly in the intent with entra false, with no broadcast involved.
     */
    String incidentText(Incidencia in) {
        Intent i = new Intent(app, InfoInc.class).putExtra("incidencia", in).putExtra("entra", false);
        return ((TextView) Robolectric.buildActivity(InfoInc.class, i).setup().get().findViewById(R.id.infoalert)).getText().toString();
    }

    @Test
    public void incidentTextsNameTheTypeRoadAreaAndNearerEnd() throws Exception {
        app.getServicio().getStateUser();
        // The last matching keyword names the type; the road halves differ, the area is empty.
        assertEquals("INCIDENCIA \nACCIDENTE\nA-4 A M-30\n\n TRAMO DE 1 KM\n INICIO EN 3 KM",
                incidentText(incidencia("I1", "AbnormalTraffic Accident", "A-4;1|M-30;2", ";|;", LAT + 0.028, LAT + 0.038)));
        // An unknown type shows as it is; a stretch under 1 km in metres; B is the nearer end.
        String text = incidentText(incidencia("I2", "Roadworks", "A-6;8|A-6;9", "Madrid;x|Toledo;y", LAT + 0.027, LAT + 0.0193));
        // A lies 0.027° of latitude (about 3.0 km) north of LAT and B lies 0.0193° (about 2.1 km)
        // north of it, so B is the nearer end and gives INICIO EN 2 KM. The 0.0077° between the
        // ends is about 856 m, which matches 8[0-9][0-9].
        assertTrue(text, text.matches("INCIDENCIA \nRoadworks\nA-6\nMadrid A Toledo\n TRAMO DE 8[0-9][0-9] m\n INICIO EN 2 KM"));
    }
}
