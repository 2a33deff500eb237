/*
 * Shows the turn-by-turn instructions of a route as a list. The route arrives as a Serializable
 * GestorRuta under the "ruta" extra; without one, the route planning activity is opened instead.
 * loadruta parses the stored Directions-style JSON and picks the alternative chosen earlier. It
 * strips HTML from the first leg's step instructions for the list and decodes the route's encoded
 * overview polyline into list.
 */
package weltarex.agt.ecorutas.baseviews.ruta;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.stage.Stage;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActInforute extends Stage {
	ListView listapasos;
	public GestorRuta rutaactual;
	public ArrayList<String> pasosmat;
	private JSONArray etapas;
	String dirfin = null;
	String dirinicio = null;
	LatLng fin = null;
	LatLng inicio = null;
	List<LatLng> list;
	String polyline;
	JSONArray routeArray = null;
	private int numrutas = 0;
	private JSONObject allrutajson;
	JSONArray Pasos = null;
	int prevllegada = 0;
	JSONObject distanciaobj = null;
	JSONObject durationObject = null;
	int option = 0;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pasosruta);
		this.listapasos = this.findViewById(R.id.pasoslista);

		// Actonrute puts the current route under this "ruta" key before starting this activity.
		this.rutaactual = (GestorRuta) this.getIntent().getExtras().getSerializable("ruta");
		if (this.rutaactual != null) {
			this.loadruta();
		}
		else {
			final Intent I = new Intent(this, Actonrute.class);
			this.startActivityForResult(I, 160);
		}
	}

	private void loadruta() {
		this.pasosmat = new ArrayList<String>();

		this.inicio = new LatLng(this.rutaactual.getLati(), this.rutaactual.getLoni());
		this.fin = new LatLng(this.rutaactual.getLatf(), this.rutaactual.getLonf());
		this.dirinicio = this.rutaactual.getDirinicio();
		this.dirfin = this.rutaactual.getDirfin();
		// Index of the alternative picked while planning; it selects both the steps and the
		// polyline below.
		this.option = this.rutaactual.getOptionruta();
		this.tolog("option" + this.option);
		try {
			this.allrutajson = new JSONObject(this.rutaactual.getAllrutadata());
			this.routeArray = this.allrutajson.getJSONArray("routes");
			final JSONObject ruta = this.routeArray.getJSONObject(this.option);
			final String nameruta = ruta.getString("summary");
			this.tolog("nombre " + nameruta);

			this.etapas = ruta.getJSONArray("legs");
			this.tolog("etapas " + this.etapas);
			// PARA TIEMPOS DE LLEGADA
			this.distanciaobj = ((JSONObject) this.etapas.get(0)).getJSONObject("distance");
			this.durationObject = ((JSONObject) this.etapas.get(0)).getJSONObject("duration");
			// The leg duration value is in seconds; the 1000L factor keeps the millisecond sum in
			// long arithmetic, e.g. 3600 s puts the estimate 3,600,000 ms after now. The estimate
			// is only logged.
			this.prevllegada = Integer.parseInt(this.durationObject.get("value").toString());
			final Date ahora = new Date();
			this.tolog("prevision llegada ahora" + ahora);
			final long valg = ahora.getTime() + this.prevllegada * 1000L;
			final Date llegadab = new Date(valg);
			this.tolog("prevision llegada k" + llegadab);
			// Solo se usa la primera etapa
			final JSONObject contenido = this.etapas.getJSONObject(0);
			this.tolog(" contenido total " + contenido.length());
			this.Pasos = contenido.getJSONArray("steps");
			this.tolog(" Pasos total " + this.Pasos.length());

			this.tolog(" Pasos  " + this.Pasos);
			for (int i = 0; i < this.Pasos.length(); i++) {
				final JSONObject paso = this.Pasos.getJSONObject(i);
				this.tolog(" pasos  " + i + "  " + paso);
				String orden = paso.getString("html_instructions");
				// The non-greedy pattern removes each tag on its own, so "Turn <b>left</b>"
				// becomes "Turn left".
				orden = orden.replaceAll("\\<.*?>", "");

				// Each entry is prefixed with its zero-based step number.
				this.pasosmat.add("" + i + "  " + orden);
				this.tolog(" pasos ins " + i + "  " + orden);

			}

			// The adapter is attached only after every step parsed; a JSONException anywhere above
			// leaves the list empty.
			final ArrayAdapter<String> pasosAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
					this.pasosmat);
			this.listapasos.setAdapter(pasosAdapter);

			// Decodificar la polilinea de la ruta
			final JSONObject overviewPolylines = ((JSONObject) this.routeArray.get(this.option)).getJSONObject("overview_polyline");
			this.polyline = overviewPolylines.getString("points");
			this.list = this.decodePoly(this.polyline);

		}
		catch (final JSONException e) {
			e.printStackTrace();

			this.tolog("error " + e.getMessage());

			this.tolog("error " + e.getLocalizedMessage());
		}
	}

	/**
	 * Decodes Google's encoded polyline format: each coordinate is a signed delta from the
	 * previous point, written as 5-bit chunks offset by 63, lowest chunk first, with 0x20 set
	 * while another chunk follows.
	 */
	private List<LatLng> decodePoly(final String encoded) {
		final List<LatLng> poly = new ArrayList<LatLng>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;
		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// A string that ends in the middle of a value makes charAt throw
				// StringIndexOutOfBoundsException.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The lowest bit carries the sign: '?' (63) gives result 0 and delta 0, 'A' (65) gives
			// result 2 and delta +1, '@' (64) gives result 1 and delta ~0 = -1.
			final int dlat = ((result & 1) != 0 ? ~(result >> 1) : result >> 1);
			lat += dlat;
			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			final int dlng = ((result & 1) != 0 ? ~(result >> 1) : result >> 1);
			lng += dlng;
			// Running totals are in units of 1e-5 degrees, so a latitude total of 4041700 becomes
			// 40.417.
			final LatLng p = new LatLng(lat / 1E5, lng / 1E5);
			poly.add(p);
		}
		return poly;

	}
}
