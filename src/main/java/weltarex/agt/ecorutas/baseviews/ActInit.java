/*
 * Map screen that shows the DvWeb screen unless the stored "acceptpolitics" preference contains
 * "ok", and then adds the store button, drawer, ad SDK and a background loader on top of the map
 * and location handling it inherits from MapsActivity. The isdrawenopen flag is shared across
 * several methods: the drawer callbacks set it, checkuserstate forces the drawer open when the
 * service reports a false user state, and the back button closes the drawer before it leaves the
 * screen. When the screen comes back from the background, onRestart starts InterPub, clears the
 * map and redraws the service's saved route and its last gas results.
 */
package weltarex.agt.ecorutas.baseviews;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import weltarex.agt.ecorutas.DvWeb;
import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.alert.ReceptorProximidad;
import weltarex.agt.ecorutas.baseviews.ruta.RutaOperator;
import weltarex.agt.ecorutas.baseviews.stage.DrawerItem;
import weltarex.agt.ecorutas.baseviews.stage.DrawerListAdapter;
import weltarex.agt.ecorutas.baseviews.stage.PanelActions;
import weltarex.agt.ecorutas.data.info.AsynLoader;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;
import weltarex.agt.ecorutas.inter.InterPub;
import weltarex.agt.ecorutas.pub.Bansub;

import java.util.ArrayList;

public class ActInit extends MapsActivity {

    /**
     * Route held by the service, read again in onRestart; opruta draws it on mMap when it is
     * present.
     */
    GestorRuta enruta = null;
    RutaOperator opruta = null;
    private PopupMenu popup;
    private PanelActions panelaction;
    private Bansub bansub;
     public String url="http://ads.example/afu.php?zoneid=YOUR_ZONE_ID";
    /**
     * The field is static, so every instance of this screen shares one receiver slot, and each
     * onCreate replaces it.
     */
    static ReceptorProximidad receiver;
    private Button btstore;
    public String urlapk="http://apps.example/ecorutas/";
    /**
     * Holds the radar, gas and incident broadcast actions; MapsActivity.setalert sends the gas
     * action.
     */
    private IntentFilter filtro;

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Only action_settings opens a share chooser; every item still goes on to the superclass
     * handler.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.action_settings){
            Intent compartir = new Intent(Intent.ACTION_SEND);
            compartir.setType("text/plain");
            String mensaje= "ECORUTAS GPS+ TRAFICO+RADARES+COMBUSTIBLE";
            compartir.putExtra(Intent.EXTRA_SUBJECT, "ECORUTAS");
            compartir.putExtra(Intent.EXTRA_TEXT, mensaje);
            compartir.putExtra(Intent.EXTRA_TEXT, mensaje+" "+urlapk);
            startActivity(Intent.createChooser(compartir, "Share"));

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tolog("Init ok");
        // A missing or empty preference and any value without "ok" both lead to
        // demandeacceppolitics.
        String acceptpolitics=EcorutasApp.gestor.getpref("acceptpolitics");
        tolog("Init politics "+acceptpolitics);
        if(acceptpolitics != null && acceptpolitics.length()>0) {
            if (acceptpolitics.contains("ok")) {

                initapk();
            } else {
                demandeacceppolitics();
            }


        }else{
            demandeacceppolitics();
        }





        // onCreate keeps running after demandeacceppolitics starts DvWeb, so the SDK setup and the
        // rest of this method run in both branches.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);



        StartAppAd.disableSplash();
        // The button opens urlapk in a viewer, and the NEW_TASK and CLEAR_TOP flags start that
        // viewer in its own task.
        btstore=(Button)findViewById(R.id.btstore);
        btstore.setClickable(true);
        btstore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tolog("click store");
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP );
                i.setData(Uri.parse(urlapk));
                startActivity(i);

            }
        });

        // The panel and the drawer are built before checkuserstate, because that method may open
        // the drawer.
        panelaction = new PanelActions(this);
        loaddrawer();
        bansub = new Bansub(this);
        filtro = new IntentFilter();
        filtro.addAction("weltarex.agt.ecorutas.radar");
        filtro.addAction("weltarex.agt.ecorutas.gas");
        filtro.addAction("weltarex.agt.ecorutas.incidencia");

        receiver = new ReceptorProximidad(this);
        if(receiver != null)
        registerReceiver(receiver, filtro);
        tolog("Init servicio ok ");
        checkuserstate();
        AsynLoader loader=new AsynLoader(this);
        loader.execute();
    }

    /**
     * CLEAR_TASK removes the existing task, including this screen, before DvWeb starts.
     */
    public void demandeacceppolitics() {
        Intent next=new Intent(this,DvWeb.class);
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
        startActivity(next);

    }

    private void initapk() {



    }

    /**
     * getStateUser returns a Boolean that is unboxed for the comparison, so it must not be null. A
     * false state marks the drawer open before opening it, so a back press right away closes it.
     */
    private void checkuserstate() {
        Boolean stateuser=servicio.getStateUser();
        tolog("STATE USER "+stateuser);
        if(stateuser==false){
            isdrawenopen=true;
            opendrawer();
        }
    }



    /**
     * Back closes an open drawer first; only a press made while isdrawenopen is false leaves the
     * screen.
     */
    public void onBackPressed(){
        tolog("okkkkkkkkkkkkkkkkkkkkkkkkkkkkkk onBackPressed() "+isdrawenopen);
        if (isdrawenopen){
           closedrawer();
        }else{
            super.onBackPressed();
        }


    }



    protected void onRestart() {
        super.onRestart();
        // InterPub starts on every restart, before the map is rebuilt behind it.
        Intent intent = new Intent(this, InterPub.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // mMap stays null until onMapReady. clear removes every marker and overlay, so the route
        // and the gas markers are drawn again below.
        if(mMap!=null){
            mMap.clear();
        }

        tolog("onrestar");
        enruta = servicio.getRuta();
        if (enruta != null) {// Volver Ruta en Pantalla
            opruta = new RutaOperator(this, mMap, enruta);
        }
        // The service's last gas list goes through the same price filter and alerts as fresh
        // results.
        onGasResult(servicio.getlastgas());


    }

    /**
     * Opens the Actpref settings screen for a result under request code 2; the extras bundle is
     * empty.
     */
    public void popmenu(View v) {

        Intent I = new Intent(this, Actpref.class);
        Bundle datosenviar = new Bundle();
        I.putExtras(datosenviar);
        startActivityForResult(I, 2);

    }

    /**
     * Swaps in a new adapter, so the given list replaces the earlier drawer items rather than
     * adding to them.
     */
    public void setdraweradapter(ArrayList<DrawerItem> arrayitem) {


        drawerList.setAdapter(new DrawerListAdapter(myapp, arrayitem));



    }

    /**
     * The drawer callbacks keep isdrawenopen in step with the drawer, which onBackPressed relies
     * on.
     */
    @Override
    public void onclosedrawer() {

        isdrawenopen=false;
        tolog("closedrawer "+isdrawenopen);
    }

    @Override
    public void onopendrawer() {
        isdrawenopen=true;
        tolog("opendrawer "+isdrawenopen);
    }

    @Override
    protected void onDestroy() {
        try {

            if (receiver != null) {
                unregisterReceiver(receiver);
            }
            if (bansub != null) bansub.off();
        }catch (Exception e){

        }


        super.onDestroy();




    }




}
