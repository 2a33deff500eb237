/*
 * Lists fuel stations from the local GAS table for the chosen fuel and lets the user start
 * navigation to one. updateinfo reads the fuel, price-update and radius preferences and builds
 * Panelprecios. preparegas turns a price cap, radius and sort direction into a query and binds the
 * resulting cursor through Gasadapter. Tapping a row offers a popup for the Gasolinera stored in
 * that row. Changing the fuel runs popcombustible and then newcombustible, which saves the choice
 * and reruns updateinfo.
 */
package weltarex.agt.ecorutas.baseviews.gas;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.dialog.SelectorCombustible;
import weltarex.agt.ecorutas.baseviews.stage.BaseActivity;
import weltarex.agt.ecorutas.baseviews.stage.DrawerItem;
import weltarex.agt.ecorutas.baseviews.stage.DrawerListAdapter;
import weltarex.agt.ecorutas.data.gas.Gasolinera;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Actgas extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView listgas;
    Gasadapter gadapter;
    private ActionBar bar;
    private String combustible;
    /**
     * Code 1–4 from decodecombustible; it picks the price column here and in Gasadapter.
     */
    private int tipocombustible;
    String actgas = null, pradio = null;
    private Panelprecios panelprecios;
    private int radio;
    private LatLng destino;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadstage(R.layout.stagegas);
        enablefontbar();

        loaddrawer();
        updateinfo();

    }
    private void updateinfo() {
        tolog("updateinfo()");
        combustible = servicio.getpref("combustible");
        tipocombustible = decodecombustible(combustible);
        actgas = servicio.getpref("actprecios");
        tolog(" fecha" + actgas);
        // Null and "-" both mean there is no stored update time, and the value is passed on as it
        // is.
        if (actgas != null && !actgas.equals("-")) {
            tolog("transformando fecha");
            try {
                Date d = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").parse(servicio.getpref("actprecios"));
                tolog(" fecha" + d);
                SimpleDateFormat formato = new SimpleDateFormat("dd/M/yyyy");
                actgas = formato.format(d);
                tolog("new fecha" + actgas);
            } catch (ParseException e) {
                tolog("erroer date" + e.getMessage());
                e.printStackTrace();
            }
        }
        pradio = servicio.getpref("radio");
        if (pradio != null && !pradio.isEmpty()) {
            // A missing or empty radius falls back to 10000.
            radio = Integer.parseInt(pradio);
        } else {
            radio = 10000;
        }
        // Each call builds a fresh Panelprecios and then calls update with the same fuel and
        // radius.
        panelprecios = new Panelprecios(this, actgas, combustible, radio);

        if (panelprecios != null) {
            panelprecios.update(combustible, radio);
        } else {
            panelprecios = new Panelprecios(this, actgas, combustible, radio);
        }
    }


    @Override
    public void setdraweradapter(ArrayList<DrawerItem> items) {
        drawerList.setAdapter(new DrawerListAdapter(myapp,items));
    }

    @Override
    public void onclosedrawer() {
        tolog("closedrawer");
    }

    @Override
    public void onopendrawer() {
        tolog("opendrawer");
    }

    View focusview;



    @Override
    public void popcombustible(View v){
        SelectorCombustible selcombustible = new SelectorCombustible();
        selcombustible.setact(this);
        selcombustible.show(getSupportFragmentManager(), "combustibles");
        // Keeps the row's value TextView so that newcombustible, called after the dialog choice,
        // can show the new fuel. newcombustible depends on this having run first.
        focusview = v.findViewById(R.id.txvalitem);
    }
    @Override
    public void newcombustible(String item) {
        tolog(" newcombustible "+item);
        servicio.setpref("combustible",item);
        TextView t = (TextView) focusview;
        // Shows the stored preference indented by three spaces, then updateinfo derives
        // tipocombustible again from it.
        t.setText("   "+servicio.getpref("combustible"));
        updateinfo();

    }
    public void preparegas(double pmax, int radio, int tipo) {

        // Stores the price cap as text; for example, 1.45 becomes "1.45".
        servicio.setpref("preciofiltro", String.valueOf(pmax));

        listgas = (ListView) findViewById(R.id.listgas);

        String cp = servicio.getpref("cp");
        String local = servicio.getpref("local");

        String[] ss = {cp, local};

        String orden;
        // tipo 1 sorts by distance ascending and any other value sorts descending; ties are always
        // broken by ascending price.
        if (tipo == 1) {
            orden = "asc";
        } else {
            orden = "desc";
        }
        String gasquery = "SELECT  *  FROM GAS ";

        // Example: tipocombustible 1, radio 5000, pmax 1.5 and tipo 1 give "SELECT  *  FROM GAS
        // where dis<5000 and gas95>0 and gas95<=1.5 order by  dis asc,gas95 asc". The >0 test
        // drops stations without that fuel. With code 0 no clause is added, and every row comes
        // back unsorted.
        switch (tipocombustible) {
            case 1:
                gasquery = gasquery + "where dis<" + radio + " and gas95>0 and gas95<=" + pmax + " order by  dis " + orden+",gas95 asc";
                break;
            case 2:
                gasquery = gasquery + "where dis<" + radio + " and  gas98>0 and gas98<=" + pmax + " order by dis " + orden+",gas98 asc";
                break;
            case 3:
                gasquery = gasquery + "where dis<" + radio + " and  gasa>0 and gasa<=" + pmax + " order by dis " + orden+",gasa asc";
                break;
            case 4:
                gasquery = gasquery + "where dis<" + radio + " and  gasanew>0 and gasanew<=" + pmax + " order by dis " + orden+",gasanew asc";
                break;
        }

        Cursor cd = servicio.getgasBD(gasquery);
        // A new adapter is built on each call, so its list of bound stations starts empty again;
        // the previous one's cursor is closed.
        if (gadapter != null) gadapter.getCursor().close();
        gadapter = new Gasadapter(myapp, cd, tipocombustible);
        if (cd.getCount() > 0) {
        }
        listgas.setAdapter(gadapter);
        listgas.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The tag is the Gasolinera built in Gasadapter.bindView. destino is kept in a field
        // because the popup listener reads it later.
        Gasolinera g = (Gasolinera) view.getTag();
        destino = new LatLng(g.getLat(), g.getLon());

        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.opcombustibles, popup.getMenu());
        popup.setOnMenuItemClickListener(new NavigateMenuListener());
        popup.show();

    }
    class NavigateMenuListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Matches the item by its displayed title; every click is reported as handled.
            if (item.toString().contentEquals("NAVEGAR")) {
                // The google.navigation URI with "lat,lon" passes the destination to a navigation
                // app.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destino.latitude + "," + destino.longitude)));
            }
            return true;
        }
    }
    /**
     * Exact, case-sensitive names map to 1–4, and anything else gives 0. combustible must not be
     * null, because contentEquals is called on it.
     */
    public int decodecombustible(String combustible) {
        int tipo = 0;
        if (combustible.contentEquals("GASOLINA 95")) {
            tipo = 1;
        }
        if (combustible.contentEquals("GASOLINA 98")) {
            tipo = 2;
        }
        if (combustible.contentEquals("GASOLEO A")) {
            tipo = 3;
        }
        if (combustible.contentEquals("GASOLEO A+")) {
            tipo = 4;
        }
        return tipo;

    }
    @Override
    protected void onPause() {
        stopban();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onban();
    }

    @Override
    public void onBackPressed() {
        tolog("back gas");
        // Passes on the stations bound so far; gadapter is set only by preparegas.
        servicio.setlastgas(gadapter.getgaslist());
        super.onBackPressed();
    }

}
