/*
 * Builds the route-choice tabs from a JSON array of routes, each with summary, legs and
 * overview_polyline fields, and shows the chosen route. init adds one tab per leg of every route,
 * labelled with the option number and summary, and then loads the first tab. onTabChanged reports
 * the chosen index to actonrute and reloads the content. Loading a route writes distance, duration
 * and estimated cost into the truta view and actonrute.rutaactual, redraws the decoded overview
 * polyline on actonrute.minimap, and lists the first leg's steps. init must run before any tab
 * change, because rutadata is set there.
 */
package weltarex.agt.ecorutas.baseviews.ruta;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabSelector extends TabHost implements TabHost.OnTabChangeListener {

    /**
     * The activity's tab host. All tab work goes through this looked-up view.
     */
    private final TabHost tabs;
    private int            numrutas=0;
    JSONObject             distanciaobj=null;
    JSONObject             durationObject  = null;
    private int            option=0;
    JSONArray              jSteps       = null;
    Polyline               line=null;
    List<LatLng> list;
    JSONArray rutadata;
    TextView verruta;
    String polyline;
    int prevllegada=0;
    ListView listapasos;
    private JSONArray jLegs;
    private JSONArray         Pasos;
    Actonrute actonrute;

    GestorRuta rutaactual;

    public TabSelector(Actonrute act){
        super(act);
        actonrute = act;
        // Initialise TabHost
        tabs = (TabHost) actonrute.findViewById(android.R.id.tabhost);
        verruta = (TextView) actonrute.findViewById(R.id.truta);
        listapasos = (ListView) actonrute.findViewById(R.id.listpasos);
    }
    public void init(JSONArray rut){
        // A TabHost inflated from a layout needs setup before addTab, or adding tabs fails.
        tabs.setup();
        //Limpiamos si existen tabs antiguas
        if(tabs.getTabWidget().getChildCount()>0) {
            tabs.clearAllTabs();
            // The listener is removed while the tabs are rebuilt, so adding tabs does not call
            // onTabChanged on half-built data. It is set again after the loop.
            tabs.setOnTabChangedListener(null);
        }
        rutadata = rut;
        numrutas = rutadata.length();
        for (int i = 0; i < rutadata.length(); i++) {
            try {
                    String nameruta = rutadata.getJSONObject(i).getString("summary");
                    jLegs = ( (JSONObject) rutadata.get(i)).getJSONArray("legs");
                    // A tab's index is later used as the route index into rutadata. The two line
                    // up when each route has exactly one leg.
                    for (int j = 0; j < jLegs.length(); j++) {
                        distanciaobj = ((JSONObject) jLegs.get(j)).getJSONObject("distance");
                        setupTab(new TextView(actonrute), "OPCION " + (i + 1) + ": " + nameruta + " ");
                    }

            } catch (JSONException e) {
                // A malformed route is logged and skipped, and later routes still get their tabs.
                e.printStackTrace();
            }
        }

            setuplistenertab();
            // With one route, the content is loaded directly. Otherwise, switching to tab 1 and
            // back to 0 makes TabHost see a real change, so onTabChanged runs for tab 0; setting
            // the tab that is already current notifies nothing.
            if(   numrutas == 1   ) {
                loadtabcontent(0);
            } else {
                tabs.setCurrentTab(1);
                tabs.setCurrentTab(0);
            }

    }


    private void setupTab(final View view, final String tag) {
        tabs.addTab(tabs.newTabSpec(tag)
                .setIndicator(createTabView(tabs.getContext(), tag))
                .setContent(R.id.tab1));


    }
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
    private void setuplistenertab(){
        tabs.setOnTabChangedListener(this);
    }

    @Override
    public void onTabChanged(String tabId) {

        option = tabs.getCurrentTab();
        if(actonrute.rutaactual!=null) {
            // setOptionRuta is called only when a current route exists. The content is loaded
            // either way.
            actonrute.setOptionRuta(option);
        }
        loadtabcontent(option);


    }

    private void loadtabcontent(int option){
        try {

        JSONObject ruta = rutadata.getJSONObject(option);
        String nameruta = ruta.getString("summary");
        // The summary follows the name that nuevaruta gave, which ends in a space; a summary added
        // by an earlier load, after the first double space, is replaced.
        String nombre=actonrute.rutaactual.getName();
        int fin=nombre.indexOf("  ");
        actonrute.rutaactual.setName((fin<0 ? nombre : nombre.substring(0, fin+1))+" "+nameruta);

            JSONArray info = ((JSONObject) rutadata.get(option)).getJSONArray("legs");

            for (int j = 0; j < info.length(); j++) {
                // The view is cleared on every leg, so with several legs only the last leg's
                // figures remain shown, and setDistancia and setCoste also end with the last leg's
                // values.
                verruta.setText("");
                distanciaobj = ((JSONObject) info.get(j)).getJSONObject("distance");
                String distancia = distanciaobj.getString("text");
                String dis = distanciaobj.getString("value");
                // Integer division truncates to whole kilometres, so 1999 m gives 1.
                int dist = Integer.parseInt(dis) / 1000;
                actonrute.setDistancia(dist);
                verruta.append("\n DISTANCIA " + dist + "KM.");
                durationObject = ((JSONObject) info.get(j)).getJSONObject("duration");
                verruta.append("\n Duracion " + durationObject.getString("text").replace("hours","horas") );
                String preciolitro = actonrute.servicio.getpref("preciomax");
                int costelitro = 1;
                if(preciolitro!=null && !preciolitro.isEmpty()){
                    // Example: "2" gives (int)12.8 = 12.
                    costelitro =  (int) ((Double.parseDouble(preciolitro)) * 6.4);
                } else {
                    // Without a stored maximum price, 7 is used as the cost per 100 km.
                    costelitro = 7;
                }
                // costelitro per 100 km, truncated at the end: 250 000 m gives 2.5 × costelitro.
                int coste = (int) (Integer.parseInt(dis)/1000.0/100*costelitro);

                verruta.append("\n Coste medio de viaje "+coste+"€");
                actonrute.rutaactual.setCoste(coste);
                jSteps       = ((JSONObject)info.get(j)).getJSONArray("steps");
                // This checks this class's own rutaactual field, not actonrute.rutaactual. The
                // route is saved only when that field holds a non-empty name.
                if(rutaactual!=null && rutaactual.getName()!=null && rutaactual.getName().length()>0)
                actonrute.salvaruta(rutaactual);
            }
            JSONObject overviewPolylines = ((JSONObject) rutadata.get(option)).getJSONObject("overview_polyline");

            polyline = overviewPolylines.getString("points");
            list = decodePoly(polyline);

            // The map is cleared first so the previous option's line does not stay drawn.
            actonrute.minimap.clear();

            // Each consecutive pair of points becomes one two-point polyline, so n decoded points
            // give n-1 segments and fewer than two points draw nothing.
            for(int z = 0; z<list.size()-1;z++){
                LatLng src= list.get(z);
                LatLng dest= list.get(z+1);
                line = actonrute.minimap.addPolyline(new PolylineOptions()
                                .add(new LatLng(src.latitude, src.longitude),
                                        new LatLng(dest.latitude,   dest.longitude))
                                .width(2)
                                .color(Color.BLUE).geodesic(true)
                );

            }
            actonrute.centermap();
            loadpasos();


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loadpasos(){
        ArrayList<String> pasosmat = new ArrayList<String>();

        try {
            // Only the first leg's steps are listed. The bold tags are stripped from each
            // instruction, but any other HTML stays.
            Pasos     = rutadata.getJSONObject(option).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
            for (int i = 0; i < Pasos.length(); i++) {
                String orden =  Pasos.getJSONObject(i).getString("html_instructions").replaceAll("<b>","").replaceAll("</b>","");
                pasosmat.add(orden);
            }
            ArrayAdapter<String> pasosAdapter = new ArrayAdapter<String>(actonrute, android.R.layout.simple_list_item_1, pasosmat);
            listapasos.setAdapter(pasosAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Decodes the standard encoded polyline format. Each value is read in 5-bit groups from
     * characters offset by 63, lowest group first, with 0x20 marking that another group follows.
     * The lowest bit of the result holds the sign: 3 gives ~1 = -2 and 4 gives 2. Input that ends
     * partway through a value throws StringIndexOutOfBoundsException.
     */
    static List<LatLng> decodePoly(String encoded) {

        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;

        // Each pass reads one latitude delta and one longitude delta. An empty string gives an
        // empty list.
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int lat1 = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int lng1 = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // These are running sums in units of 1e-5 degrees, since each encoded value is a delta
            // from the previous point.
            lat += lat1;
            lng += lng1;

            // Dividing by 1e5 turns the integer sums back into degrees; for example, 3850000 gives
            // 38.5.
            LatLng p = new LatLng(lat / 1E5, lng / 1E5);

            poly.add(p);
        }


        return poly;
    }
}
