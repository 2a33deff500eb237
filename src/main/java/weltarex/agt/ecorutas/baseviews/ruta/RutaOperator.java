/*
 * Draws the service's current route on the main map when ActInit comes back: the overview line
 * of the chosen alternative from the route's stored Directions JSON, and markers at its start and
 * end.
 */
package weltarex.agt.ecorutas.baseviews.ruta;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RutaOperator {

    ActInit act;
    GoogleMap mMap;
    GestorRuta ruta;

    public RutaOperator(ActInit actInit, GoogleMap map, GestorRuta gr) {
        act = actInit;
        mMap = map;
        ruta = gr;
        drawruta();
    }

    private void drawruta() {
        try {
            JSONObject opcion = new JSONObject(ruta.getAllrutadata()).getJSONArray("routes")
                    .getJSONObject(ruta.getOptionruta());
            List<LatLng> puntos = TabSelector.decodePoly(opcion.getJSONObject("overview_polyline").getString("points"));
            mMap.addPolyline(new PolylineOptions().add(puntos.toArray(new LatLng[0])).width(4).color(Color.BLUE));
        } catch (JSONException e) {
            act.tolog("ruta sin datos " + e.getMessage());
        }
        mMap.addMarker(new MarkerOptions().position(new LatLng(ruta.getLati(), ruta.getLoni()))
                .title("INICIO").snippet(ruta.getDirinicio()));
        mMap.addMarker(new MarkerOptions().position(new LatLng(ruta.getLatf(), ruta.getLonf()))
                .title("DESTINO").snippet(ruta.getDirfin()));
    }
}
