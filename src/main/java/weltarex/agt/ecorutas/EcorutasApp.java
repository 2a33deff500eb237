/*
 * The Application: builds the app's parts once and joins them. The preference wrapper is static,
 * so screens can read it before they reach the service. The loaders report each finished data set
 * through onradars, onincidencias and onprices, which store its update stamp and mark it present
 * for the map's overlays.
 */
package weltarex.agt.ecorutas;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;

import weltarex.agt.ecorutas.Service.Servicios;
import weltarex.agt.ecorutas.Service.ServiciosImpl;
import weltarex.agt.ecorutas.data.info.Gesapp;
import weltarex.agt.ecorutas.data.info.LocationsBd;
import weltarex.agt.ecorutas.data.loc.GestorLocations;

public class EcorutasApp extends Application {

    public static Gesapp gestor;
    private LocationsBd bdlocations;
    private SQLiteDatabase db;
    private GestorLocations geslocations;
    private Servicios servicio;
    private Typeface fonttit;
    private Typeface fontsubtit;
    /**
     * Above 0 once the data set has been loaded or found fresh; MapsActivity reads them.
     */
    private int stateradar = 0;
    private int stateinc = 0;
    private int stategas = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        gestor = new Gesapp(this);
        bdlocations = new LocationsBd(this);
        db = bdlocations.getWritableDatabase();
        geslocations = new GestorLocations(this);
        servicio = new ServiciosImpl(this, gestor, bdlocations, db, geslocations);
        fonttit = Typeface.createFromAsset(getAssets(), "fonts/daville.ttf");
        fontsubtit = Typeface.createFromAsset(getAssets(), "fonts/dickl_.ttf");
    }

    public Servicios getServicio() {
        return servicio;
    }

    public Typeface getfonttit() {
        return fonttit;
    }

    public Typeface getfontsubtit() {
        return fontsubtit;
    }

    // Stamps go under the names AsynLoader and CamloadIncidencias read back.
    public void onradars(String act) {
        gestor.setpref("actradar", act);
        stateradar = 1;
    }

    public void onincidencias(String act) {
        gestor.setpref("actinci", act);
        stateinc = 1;
    }

    public void onprices(String act) {
        gestor.setpref("actprecios", act);
        stategas = 1;
    }

    public int getstategradar() {
        return stateradar;
    }

    public int getstateinc() {
        return stateinc;
    }

    public int getstategas() {
        return stategas;
    }

    public void tolog(String mensage) {
        Log.d("Ecorutas", "APP ----" + mensage);
    }
}
