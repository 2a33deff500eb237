/*
 * Route planning screen: it shows start and destination in two address fields and on a map,
 * requests routes between them and keeps the result as a GestorRuta. Endpoints come from servicio;
 * once both coordinates exist, getruta starts a ManageGoogleRoutes task, and nuevaruta turns the
 * route JSON it is given into rutaactual and hands the alternatives to TabSelector. The buttons
 * save the chosen route and close, recompute it, or open ActInforute with its steps. The map
 * arrives asynchronously, so minimap stays null until onMapReady, and the marker methods depend on
 * it.
 */
package weltarex.agt.ecorutas.baseviews.ruta;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.Aviso;
import weltarex.agt.ecorutas.baseviews.stage.Stage;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;
import weltarex.agt.ecorutas.data.rutas.ManageGoogleRoutes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Actonrute extends Stage implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLoadedCallback {
	String allruta;
	private JSONArray jLegs;
	private JSONObject allrutajson;
	public GestorRuta rutaactual;
	TabSelector tabs;

	Button seleccion;
	Button btsave;
	Button btpasos;

	public PlaceLocation placeini;
	public PlaceLocation placefin;

	String dirfin = null;
	String dirinicio = null;
	LatLng fin = null;
	LatLng inicio = null;
	public GoogleMap minimap = null;
	public Marker mfin = null;
	public Marker minicio = null;
	/**
	 * Collects every point included so far for centermap's bounds; it is created once in onCreate
	 * and never reset, so earlier points stay in the bounds.
	 */
	LatLngBounds.Builder builder = null;
	JSONArray routeArray = null;
	JSONArray jSteps = null;
	private int numrutas = 0;
	JSONObject distanciaobj = null;
	JSONObject durationObject = null;
	private int option = 0;
	List<LatLng> list;
	String polyline;
	PopupMenu popup;
	AutoCompletdir txfin;
	AutoCompletdir txini;
	InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stagerutas);
		this.enablefontbar();

		this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.builder = new LatLngBounds.Builder();

		this.txini = new AutoCompletdir(this, R.id.verini);
		this.txfin = new AutoCompletdir(this, R.id.verfin);
		this.seleccion = (Button) this.findViewById(R.id.btselruta);
		this.seleccion.setOnClickListener(new SelectionListener());

		this.btsave = (Button) this.findViewById(R.id.btguardaruta);
		this.btsave.setOnClickListener(new SaveListener());

		this.btpasos = (Button) this.findViewById(R.id.btetapas);
		this.btpasos.setOnClickListener(new EtapasListener());

		this.tabs = new TabSelector(this);

		// Map loading only starts here and completes later through onMapReady; reading the
		// endpoints below does not need the map.
		this.loadmap();
		this.getplaninicio();
		this.getplandestino();
		this.seleccion.setFocusable(true);
		this.seleccion.setFocusableInTouchMode(true);
		this.seleccion.requestFocus();
		// A route is requested at start-up only when both endpoints are already known.
		if ((this.inicio != null) && (this.fin != null)) {
			this.getruta();
		}
	}

	/**
	 * Stores a non-null destination in servicio, otherwise reads servicio's destination, then
	 * places the destination marker and recalculates the route.
	 */
	public void newDestino(PlaceLocation datos) {
		if (datos != null) {
			this.servicio.setDestino(datos);
		}
		else {

			datos = this.servicio.getDestino();

		}
		this.tolog("autocomplete ACT RUTA new destino " + datos.getDir());
		this.tolog("autocomplete ACT RUTA new destino lat " + datos.getLat());
		this.tolog("autocomplete ACT RUTA new destino lon" + datos.getLon());

		this.fin = new LatLng(datos.getLat(), datos.getLon());

		if (this.fin == null) {
			this.fin = new LatLng(datos.getLat(), datos.getLon());
		}
		this.dirfin = datos.getDir();
		// si no hay dir la obtenemos del servicio a partir de la posicion
		if (this.dirfin == null || this.dirfin.length() < 1) {
			this.dirfin = this.servicio.getdirection(this.fin);
			this.tolog("autocomplete ACT RUTA dirfin " + this.dirfin);
		}

		if (this.fin != null) {
			this.tolog("autocomplete ACT RUTA fin lat" + this.fin.latitude);
			// Before the map is delivered setfinmap places no marker; centermap places it later.
			this.setfinmap();
			new Aviso(this, "CALCULANDO");

			// getruta starts a request only when inicio is set as well.
			this.getruta();
		}
		else {
			this.tolog("autocomplete ACT RUTA new destino null" + datos);
		}

	}

	public void getplaninicio() {
		this.placeini = this.servicio.getInicio();
		if (this.placeini != null) {
			this.inicio = new LatLng(this.placeini.getLat(), this.placeini.getLon());
			this.dirinicio = this.placeini.getDir();
			this.tolog("get plan ini dir" + this.dirinicio);
			// Adds the start to the bounds later used by centermap.
			this.builder.include(this.inicio);

			this.txini.setnewText(this.dirinicio);

		}
	}

	public void getplandestino() {
		// With no stored destination the field is cleared to a single space and fin keeps its
		// earlier value.
		this.placefin = this.servicio.getDestino();
		if (this.placefin != null) {
			this.dirfin = this.placefin.getDir();
			this.fin = new LatLng(this.placefin.getLat(), this.placefin.getLon());
			this.builder.include(this.fin);

			this.txfin.setnewText(this.dirfin);

		}
		else {
			this.txfin.setnewText(" ");
		}

	}

	/**
	 * Replaces rather than duplicates: an existing record for this route, found by an id longer
	 * than one character, is deleted before the route is saved again.
	 */
	public void salvaruta(final GestorRuta rutaactual) {
		final String idbd = this.servicio.getIdbdrutasel(rutaactual);
		if ((idbd != null) && (idbd.length() > 1)) {
			this.servicio.delruta(rutaactual, idbd);
		}
		this.servicio.saveRuta(rutaactual);
	}

	private void getruta() {
		if ((this.inicio != null) && (this.fin != null)) {
			this.myapp.tolog("getruta 1");

			// The task gets the coordinates in its constructor and the two address strings as
			// execute arguments.
			final ManageGoogleRoutes routes = new ManageGoogleRoutes(this, this.myapp, this.inicio, this.fin);
			routes.execute(this.dirinicio, this.dirfin);
		}
		else if (this.fin == null) {

			final String s = this.txfin.getresult();
			this.myapp.tolog("getruta 2" + s);
			if (this.fin != null) {
				final ManageGoogleRoutes routes = new ManageGoogleRoutes(this, this.myapp, this.inicio, this.fin);
				routes.execute(this.dirinicio, this.dirfin);
			}
		}
	}

	public void nuevaruta(final String rutadata) {
		// The month name follows the default locale, and the name ends with a trailing space.
		final SimpleDateFormat formateador = new SimpleDateFormat("dd MMM yyyy HH:mm:ss ");
		final Date myDate = new Date();
		final String hoy = formateador.format(myDate);
		this.allruta = rutadata;
		this.tolog("nueva ruta" + rutadata);
		// A missing destination address is taken from txfin.getresult().
		if (this.dirfin == null) {
			this.dirfin = this.txfin.getresult();

		}
		if ((this.allruta != null) && (this.allruta.length() > 0)) {
			// inicio and fin must both be set here, since their coordinates are copied into the
			// new route.
			this.rutaactual = new GestorRuta();
			this.rutaactual.setName("RUTA " + hoy);
			this.rutaactual.setDataRuta(this.allruta);
			this.rutaactual.setDirIni(this.dirinicio);
			this.rutaactual.setDirFin(this.dirfin);
			this.rutaactual.setLatIni(this.inicio.latitude);
			this.rutaactual.setLonIni(this.inicio.longitude);
			this.rutaactual.setLatFin(this.fin.latitude);
			this.rutaactual.setLonFin(this.fin.longitude);
			this.builder.include(this.fin);
			this.builder.include(this.inicio);
			// Json
			try {
				this.allrutajson = new JSONObject(rutadata);

				this.routeArray = this.allrutajson.getJSONArray("routes");

				// The alternative count is stored with the route and the array goes to the tabs; a
				// parse failure leaves rutaactual set but with no alternatives and uninitialised
				// tabs.
				this.numrutas = this.routeArray.length();
				this.rutaactual.setAlternatives(this.numrutas);

				this.tabs.init(this.routeArray);
			}
			catch (final JSONException e) {
				e.printStackTrace();
			}

		}
		else {
			this.tolog("DAtos de ruta no obtenidos");
		}
	}

	/**
	 * Needs rutaactual; the stored record is updated only if the route was already saved under an
	 * id longer than one character.
	 */
	public void setOptionRuta(final int option) {
		this.rutaactual.setOptionRuta(option);
		final String idbd = this.servicio.getIdbdrutasel(this.rutaactual);
		if ((idbd != null) && (idbd.length() > 1)) {
			this.servicio.updateinforuta(this.rutaactual, idbd);
		}

	}

	public void setDistancia(final int i) {
		this.rutaactual.setDistancia(i);

	}

	class EtapasListener implements View.OnClickListener {
		@Override
		public void onClick(final View arg0) {
			// Steps are shown only for a computed route with a non-empty name, which nuevaruta
			// always sets.
			if (Actonrute.this.rutaactual != null) {
				if ((Actonrute.this.rutaactual != null) && (Actonrute.this.rutaactual.getName().length() > 0)) {
					final Intent I = new Intent(Actonrute.this, ActInforute.class);
					// ActInforute reads the route back from this "ruta" extra.
					I.putExtra("ruta", Actonrute.this.rutaactual);

					Actonrute.this.startActivityForResult(I, 161);
				}
				else {
					new Aviso(Actonrute.this, "INTRODUZCA UN DESTINO Y CALCULE RUTA");
				}
			}
			else {
				new Aviso(Actonrute.this, "INTRODUZCA UN DESTINO Y CALCULE RUTA");
			}
		}
	}

	class SelectionListener implements View.OnClickListener {
		@Override
		public void onClick(final View arg0) {

			// Saving also closes the screen, so it proceeds only with a computed route.
			if ((Actonrute.this.rutaactual != null) && (Actonrute.this.rutaactual.getName().length() > 0)) {
				// Solo guarda si hay algo valido
				Actonrute.this.salvaruta(Actonrute.this.rutaactual);
				new Aviso(Actonrute.this, "RUTA ESTABLECIDA");
				Actonrute.this.finish();
			}
			else {
				new Aviso(Actonrute.this, "INTRODUZCA UN DESTINO Y CALCULE RUTA");
			}
		}
	}

	class SaveListener implements View.OnClickListener {
		@Override
		public void onClick(final View arg0) {

			// The stored destination is read again before the route is recalculated.
			Actonrute.this.getplandestino();

			if ((Actonrute.this.inicio != null) && (Actonrute.this.fin != null)) {
				Actonrute.this.rutaactual = null;
				new Aviso(Actonrute.this, "CALCULANDO");

				Actonrute.this.getruta();
			}
			else {
				new Aviso(Actonrute.this, "INTRODUZCA UN DESTINO");
			}
		}
	}

	private void loadmap() {
		// onMapReady is called back on this activity once the fragment's map is available.
		final SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.minimap);
		mapFragment.getMapAsync(this);

	}

	public void centermap() {
		// Both endpoints must be set; including a point that is already in the builder leaves the
		// bounds unchanged.
		this.builder.include(this.inicio);

		this.builder.include(this.fin);
		this.setfinmap();
		this.setinitmap();

		this.builder.build();
		// Fits start, destination and every earlier included point, with 10 pixels of padding.
		this.minimap.moveCamera(CameraUpdateFactory.newLatLngBounds(this.builder.build(), 10));

	}

	@Override
	public void onMapReady(final GoogleMap googleMap) {
		// GoogleMaps esta listo para usarse.
		this.minimap = googleMap;
		this.minimap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		this.minimap.setTrafficEnabled(true);
		this.minimap.setOnCameraChangeListener(this);
		this.minimap.setOnMapLoadedCallback(this);

	}

	@Override
	public void onCameraChange(final CameraPosition cameraPosition) {

	}

	@Override
	public void onMapLoaded() {
		// Only the start marker is placed once tiles load; the destination marker comes from
		// setfinmap.
		this.setinitmap();
	}

	public void setinitmap() {
		// Any earlier start marker is removed before the new one is added, so the map shows at
		// most one; the camera then zooms to level 5 on the start.
		final MarkerOptions m = new MarkerOptions().position(this.inicio).title("Posicion").snippet("INICIO: ").draggable(false);
		if (this.minicio == null) {
			this.minicio = this.minimap.addMarker(m);
		}
		else {
			this.minicio.remove();
			this.minicio = this.minimap.addMarker(m);
		}

		final CameraPosition camPos = new CameraPosition.Builder().target(this.inicio).zoom(5).build();
		this.minimap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
	}

	public void setfinmap() {
		// Same single-marker rule for the destination, but the camera is not moved.
		if (this.minimap == null) return;
		final MarkerOptions m = new MarkerOptions().position(this.fin).title("Posicion").snippet("DESTINO: ").draggable(false);
		if (this.mfin == null) {
			this.mfin = this.minimap.addMarker(m);
		}
		else {
			this.mfin.remove();
			this.mfin = this.minimap.addMarker(m);
		}
	}

	@Override
	protected void onPause() {
		// stopban runs before the superclass pause and onban after the superclass resume, so each
		// pause is matched by a resume.
		this.stopban();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.onban();

	}
}
