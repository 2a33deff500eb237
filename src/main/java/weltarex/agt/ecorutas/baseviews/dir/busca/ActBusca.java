/*
 * Lets the user choose a place by typing, speaking or tapping a map, and saves it as a favourite.
 * Each change to the address box starts a geocoder search through PostalAddressAdapter. Choosing a
 * suggestion fills the shared place and inicio fields and moves the single marker through
 * setinitmap. A map tap sets inicio and writes servicio's address text into the box, which in turn
 * starts a new search. The save button stores something only after place has been set by choosing
 * a suggestion.
 */
package weltarex.agt.ecorutas.baseviews.dir.busca;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.Aviso;
import weltarex.agt.ecorutas.baseviews.dir.BuscaVoz;
import weltarex.agt.ecorutas.baseviews.stage.Stage;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;

import java.util.List;

public class ActBusca extends Stage implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnMapClickListener {

    private AutoCompleteTextView addressView;
    /**
     * onActivityResult checks for this request code; a successful result under 111 replaces the
     * address text.
     */
    public final static int VOICE_RECOGNITION_REQUEST_CODEI = 111;
    private PostalAddressAdapter adapter;
    private Address addressSelected;
    /**
     * Null until onMapReady assigns it; setinitmap draws nothing until then.
     */
    public GoogleMap minimap = null;
    /**
     * The one start marker on the map; setinitmap replaces it rather than adding another.
     */
    public Marker minicio = null;
    private TextView textView;
    private Button btguardar = null;
    String dir = null;
    /**
     * Set only when a suggestion is chosen; onClick saves nothing while it is null.
     */
    PlaceLocation place = null;
    public LatLng inicio = null;
    private BuscaVoz buscavoz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stagebusca);
        enablefontbar();

        //mapa
        loadmap();
        btguardar = (Button) findViewById(R.id.btnewplace);
        // onClick recognises the save button by this "ok" tag.
        btguardar.setTag("ok");
        btguardar.setOnClickListener(this);

        addressView = (AutoCompleteTextView) findViewById(R.id.actv_address);
        addressView.setTypeface(myapp.getfonttit());
        adapter = new PostalAddressAdapter(myapp);
        // set the adapter that will show search results
        addressView.setAdapter(adapter);
        addressSelected = null;

        textView = (TextView) findViewById(R.id.txc);
        textView.setTypeface(myapp.getfontsubtit());
        // handle the user selection of a location to select the geoloc info object associated with that location
        addressView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the Address by row position in the adapter's current result list. Its
                // first address line becomes the stored text, and its coordinates feed both place
                // and the marker position.
                addressSelected = adapter.getAddressList().get(position);
                place = new PlaceLocation();
                place.setDir(addressSelected.getAddressLine(0));
                place.setLat((addressSelected.getLatitude()));
                place.setLon(addressSelected.getLongitude());
                inicio = new LatLng(addressSelected.getLatitude(), addressSelected.getLongitude());
                setinitmap();
            }
        });
        // request text change listener
        addressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change, including setText calls from a map tap or from voice input,
                // cancels the running lookup and starts a new one.
                adapter.setAddressList(addressView.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //BUSCA POR VOZ
        buscavoz=new BuscaVoz(this,addressView);
    }

    @Override
    public void onClick(View view) {
        if (view.getTag().equals("ok")) {
            if (place != null) {
                // The saved place keeps the chosen suggestion's address line; the box text, which
                // may have been edited since, is only copied into dir.
                dir = addressView.getText().toString();
                servicio.newfavorito(place);
                new Aviso(this, "NUEVA FAVORITO");
                finish();
            }
        }
    }

    /**
     * Draws the start marker at inicio, removing any earlier one so that only one exists, then
     * animates the camera to it at zoom 5. Needs inicio; before minimap arrives it does nothing.
     */
    public void setinitmap() {
        if (minimap == null) return;
        MarkerOptions m = new MarkerOptions().position(inicio).title("Posicion").snippet("INICIO: ").draggable(true);
        if (minicio == null) {
            minicio = minimap.addMarker(m);
        } else {
            minicio.remove();
            minicio = minimap.addMarker(m);
        }

        CameraPosition camPos = new CameraPosition.Builder().target(inicio).zoom(5).build();
        minimap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos));
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for code 111 are handled; cancelled recognition leaves the text
        // unchanged.
        if (requestCode == VOICE_RECOGNITION_REQUEST_CODEI && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String strSpeech2Text = results.get(0);
            // Setting the first recognised phrase fires the text watcher, so it is geocoded like
            // typed text.
            addressView.setText(strSpeech2Text);
        }
    }
    private void loadmap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.citimap);
        // The map loads asynchronously and arrives in onMapReady.
        mapFragment.getMapAsync(this);
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        minimap = googleMap;
        minimap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        minimap.setTrafficEnabled(true);
        // Taps are delivered only after this registration, so onMapClick never runs before minimap
        // is set.
        minimap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves the start point and marker but does not update place, so saving still uses
        // the last suggestion chosen.
        inicio = latLng;
        addressView.setText(servicio.getdirection(inicio));
        setinitmap();

    }

    @Override
    protected void onPause() {
        // stopban runs before the activity pauses, and onban runs after it resumes, so the two
        // bracket the visible period.
        stopban();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onban();
    }
}
