/*
 * Activity with three tabs, MAPA, FAVORITOS and RUTAS, that share one list. Each tab change stores
 * the tab tag in tipoinfo, and consultardestinos reloads the list from the matching table through
 * servicio with a fresh Destinosadapter. Tapping a place row opens a popup whose choices add or
 * remove favourites, delete entries, or store the place as start or destination, then reload the
 * list. Tapping a route row hands its GestorRuta to servicio and closes the activity. The new-item
 * button opens route creation or the place search, depending on tipoinfo.
 */
package weltarex.agt.ecorutas.baseviews.dir;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.Aviso;
import weltarex.agt.ecorutas.baseviews.dir.busca.ActBusca;
import weltarex.agt.ecorutas.baseviews.ruta.Actonrute;
import weltarex.agt.ecorutas.baseviews.stage.Stage;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

public class Actfav extends Stage implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Tag of the current tab. Destinosadapter copies it when constructed, so it must be set before
     * consultardestinos builds the adapter.
     */
    public String tipoinfo=null;
    private static ListView destinoslist;
    Button btreset;
    BtBusca btbusca;
    TabHost tabs;

    PopupMenu popup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stagefav);
        enablefontbar();

        btreset=(Button)findViewById(R.id.btrset);
        btreset.setTag("reset");
        btreset.setOnClickListener(this);




        destinoslist = (ListView) findViewById(R.id.listdestinos);

        tabs = (TabHost) findViewById(android.R.id.tabhost);


        // setup() must run before any tab is added when the TabHost is looked up by id instead of
        // being hosted by a TabActivity.
        tabs.setup();

        String Titutab="MAPA";
        TextView addmap = new TextView(this);
        setupTab(addmap, Titutab);

        Titutab="FAVORITOS";

        TextView personaladd = new TextView(this);
        setupTab(personaladd, Titutab);

        Titutab="RUTAS";
        TextView rprueba = new TextView(this);
        setupTab(rprueba, Titutab);

        tabs.setOnTabChangedListener(new TabChangeListener());
        // Tab 0 is already current once added, and the listener was attached afterwards. Switching
        // to 1 and back to 0 makes onTabChanged fire, which leaves tipoinfo as MAPA and the list
        // loaded.
        tabs.setCurrentTab(1);
        tabs.setCurrentTab(0);

        btbusca=new BtBusca(this,R.id.btnuevo);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Reloads the current tab's list when coming back from another activity, so rows added or
        // removed there show up.
        consultardestinos(tipoinfo);

    }

    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(tabs.getContext(), tag);
        // Every tab points at the same content view, so the tabs differ only in the query run
        // against the shared list.
        TabHost.TabSpec setContent = tabs.newTabSpec(tag).setIndicator(tabview).setContent(R.id.tab1);
        tabs.addTab(setContent);
    }

    private View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView t = (TextView) view.findViewById(R.id.tabsText);
        t.setTypeface(myapp.getfontsubtit());
        t.setTextSize(10);
        t.setText(text);

        return view;
    }

    public void newitem() {

        if(tipoinfo.contentEquals("RUTAS")){

            Intent I = new Intent(this, Actonrute.class);
            // CLEAR_TASK together with NEW_TASK replaces the whole task, so this activity is not
            // kept in the back stack behind the one started.
            I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(I);


        }else{
            Intent I = new Intent(this, ActBusca.class);
            I.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(I);

        }


    }

    @Override
    public void onClick(View view) {


        // Only the reset button carries a tag. It deletes all stored destinations and then
        // refreshes the list.
        if(view.getTag().equals("reset")){
            servicio.delalldestinos();
            consultardestinos(tipoinfo);

        }

    }

    class TabChangeListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabId) {

            tipoinfo = tabId;

            consultardestinos(tipoinfo);

        }
    }

    public void consultardestinos(String cat){
        // c stays null when cat matches none of the three tab tags. Each call installs a new
        // adapter over a new cursor and sets the item listener again.
        String c=null;

        if(cat=="MAPA"){
            c ="SELECT * FROM destinos";

        }



        if(cat =="FAVORITOS"){
            c="SELECT * FROM favoritos";

        }


        if(cat =="RUTAS"){
            c="SELECT * FROM RUTAS";

        }



        Cursor cur=servicio.getDestinosbycat(c);
        if (destinoslist.getAdapter() != null) ((Destinosadapter) destinoslist.getAdapter()).getCursor().close();

        destinoslist.setAdapter(new Destinosadapter(this,cur));
        destinoslist.setOnItemClickListener(this);



    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TextView titulo = (TextView) view.findViewById(R.id.txnombredes);
        TextView clase = (TextView) view.findViewById(R.id.txdirdes);

        TextView txlat = (TextView) view.findViewById(R.id.txdeslat);
        TextView txlon = (TextView) view.findViewById(R.id.txdeslon);

        String dclase = (String)clase.getText();
        // The content description holds the row's first column, as set in
        // Destinosadapter.bindView, and serves as the id for deletions.
        final int iditem=Integer.parseInt(view.getContentDescription().toString());
        String text = (String)titulo.getText();

        tolog("on click DESTINO clase "+dclase);

        // The second text view holds the adapter's category, so this check separates place rows,
        // tagged with a PlaceLocation, from route rows, tagged with a GestorRuta.
        if(!dclase.contentEquals("RUTAS")){
            // Coordinates come from the hidden text views the adapter filled; a value that is not
            // numeric would throw NumberFormatException.
            Double lat=Double.parseDouble((String)txlat.getText());
            Double lon=Double.parseDouble((String)txlon.getText());

            LatLng gps = new LatLng(lat,lon);

            final PlaceLocation pl=(PlaceLocation)view.getTag();

            popup = new PopupMenu(this, view);


            if(tipoinfo.contentEquals("FAVORITOS")){
                popup.getMenuInflater().inflate(R.menu.opfav, popup.getMenu());

            }else{
                popup.getMenuInflater().inflate(R.menu.opdestinos, popup.getMenu());

            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Items are matched by their title text, so these strings must equal the menu
                    // titles exactly, including the spaces around + FAVORITO.
                    String id=item.toString();

                    if(id.contentEquals("- FAVORITO")){
                        delfav(iditem);

                    }

                    if(id.contentEquals(" + FAVORITO ")){
                        //Guardamos como favorito
                        pl.setTipo("FAVORITO");
                        newfav(pl);

                    }

                    if(id.contentEquals("ELIMINAR")){
                        deldestino(iditem);
                    }


                    if(id.contentEquals("INICIO")){

                        pl.setTipo("INICIO");
                        newlocation(pl);


                    }

                    if(id.contentEquals("DESTINO")){

                        pl.setTipo("DESTINO");
                        newlocation(pl);
                        resultado();
                    }

                    // Whatever was chosen, the list is reloaded so that changes to the stored rows
                    // appear at once.
                    consultardestinos(tipoinfo);

                    return true;
                }
            });

            popup.show();
        }else{


            // For a route row, the chosen route goes to servicio and the activity finishes.
            GestorRuta gr=(GestorRuta)view.getTag();
            servicio.setRuta(gr);
            finish();


        }



    }

    public void newfav(PlaceLocation pl){
        servicio.newfavorito(pl);
        new Aviso(this,""+ pl.getDir()+" añadido a favoritos");

    }

    public void newlocation(PlaceLocation pl){
        servicio.newDestino(pl);

    }

    public void resetfavoritos(){
        servicio.resetfav();

    }
    public void deldestino(int id){
        servicio.deldestino(id);
    }

    public void delfav(int id){
        servicio.delfavorito(id);
    }

    private void resultado(){




    }

    @Override
    protected void onPause() {
        // stopban runs before super.onPause and onban runs after super.onResume, pairing the two
        // calls around the time the activity is in front.
        stopban();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        onban();
    }
}
