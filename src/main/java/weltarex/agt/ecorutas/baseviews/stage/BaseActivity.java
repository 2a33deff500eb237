/*
 * Builds the app's left navigation drawer on top of Stage. After the layout is set, loaddrawer
 * fills the list with five menu rows, wires row clicks and installs an ActionBarDrawerToggle that
 * tracks open and close in isdrawenopen. Row 1 opens a fuel selector dialog, and the choice comes
 * back through newcombustible into the saved preference and the tapped row's value text; rows 2 to
 * 4 start the Actpref screen. The toggle created in loaddrawer is used later by onPostCreate,
 * onOptionsItemSelected and onConfigurationChanged. So a subclass must call loaddrawer during
 * onCreate, after its content view holds the drawer, list and toolbar views.
 */
package weltarex.agt.ecorutas.baseviews.stage;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.Actpref;
import weltarex.agt.ecorutas.baseviews.dialog.SelectorCombustible;

import java.util.ArrayList;

public class BaseActivity extends Stage {

    private DrawerLayout drawerLayout;
    public ListView drawerList;
    private String[] opcionesMenu;
    private ActionBarDrawerToggle drawerToggle;
    public boolean isdrawenopen;
    View focusview;

    private PopupMenu popup;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a default layout; a subclass may call loadstage again with its own layout before
        // loaddrawer looks up the drawer views.
        loadstage(R.layout.stage);

    }


    public void loadstage(int stage) {

        setContentView(stage);

    }

    public void loaddrawer() {

        // Must come first: it installs the toolbar as the support action bar, which the
        // getSupportActionBar calls at the end of this method need.
        enablefontbar();

        this.opcionesMenu = this.getResources().getStringArray(R.array.menuoptions);

        // Obtenemos el drawerLayout y la listView
        this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        this.drawerList = (ListView) this.findViewById(R.id.left_drawer); // Content ListView

        /* ----------------------------- Elementos del menu -----------------------------*/
        ArrayList<DrawerItem> items = new ArrayList<DrawerItem>();
        // The menuoptions array must hold at least five strings; the row order here fixes the
        // positions that the click listener and DrawerListAdapter branch on.
        items.add(new DrawerItem(opcionesMenu[0], R.drawable.carretera));
        items.add(new DrawerItem(opcionesMenu[1], R.mipmap.ic_mapgas));
        items.add(new DrawerItem(opcionesMenu[2], R.mipmap.ic_mapgas));
        items.add(new DrawerItem(opcionesMenu[3], R.mipmap.ic_mapgas));
        items.add(new DrawerItem(opcionesMenu[4], R.mipmap.ic_mapgas));

        setdraweradapter(items);

        this.drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                   @Override
                                                   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                                       popup = new PopupMenu(BaseActivity.this, view);

                                                       // Position 0 only becomes checked; position 1 edits
                                                       // the fuel type in a dialog, and every later
                                                       // position opens the preferences screen.
                                                       if (position == 1) {
                                                           popcombustible(view);
                                                       }

                                                       if (position > 1) {
                                                           popmenu(view);
                                                       }

                                                       BaseActivity.this.drawerList.setItemChecked(position, true);

                                                   }
                                               }
        );


        // ActionBarDrawerToggle es el responsable de manejar los eventos cuando se abre y se cierra el menu.
        this.drawerToggle = new ActionBarDrawerToggle(
                this,                  /* Actividad que contiene el drawer */
                this.drawerLayout,         /* DrawerLayout object */
                R.mipmap.ic_launcher,  /* Image to replace 'Up' caret */
                R.string.drawer_open,  /* Descripcion del drawer abierto */
                R.string.drawer_close  /* Descripcion del drawer cerrado */
        ) {

            /** Este metodo es llamado cuando un drawer se cierra */
            @Override
            public void onDrawerClosed(View view) {
                // Recrear el menu de opciones.
                ActivityCompat.invalidateOptionsMenu(BaseActivity.this);
                // isdrawenopen is set only from these toggle callbacks, so it follows the drawer
                // whether it was moved by hand or by opendrawer and closedrawer.
                onclosedrawer();
            }

            /** Este metodo es llamado cuando se abre un drawer */
            @Override
            public void onDrawerOpened(View drawerView) {
                // Recrear el menu de opciones.
                ActivityCompat.invalidateOptionsMenu(BaseActivity.this);
                onopendrawer();
            }
        };
        // Activar los indicadores animados.
        this.drawerLayout.setDrawerListener(this.drawerToggle);

        // Shows the home icon that the toggle animates; taps on it reach onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    public void onclosedrawer() {

        this.isdrawenopen = false;
    }

    public void onopendrawer() {

        this.isdrawenopen = true;
    }

    public void setdraweradapter(ArrayList<DrawerItem> items) {


    }

    public void popcombustible(View v) {

        // Remembers the row's value TextView so that newcombustible can write the chosen fuel into
        // the row that was tapped.
        focusview = v.findViewById(R.id.txvalitem);
        SelectorCombustible selcombustible = new SelectorCombustible();
        selcombustible.setact(this);
        selcombustible.show(getSupportFragmentManager(), "combustibles");
    }

    @Override
    public void newcombustible(String item) {

        // The row popcombustible set in focusview shows the choice, read back from the preference
        // and prefixed with three spaces, matching how DrawerListAdapter formats row 1; a screen
        // recreated under the dialog has no such row.
        servicio.setpref("combustible", item);
        TextView t = (TextView) focusview;
        if (t != null) t.setText("   " + servicio.getpref("combustible"));
    }


    public void popmenu(View v) {

        Intent I = new Intent(this, Actpref.class);
        Bundle b = new Bundle();
        I.putExtras(b);
        // Request code 2 marks the result of the preferences screen; the extras bundle is empty.
        startActivityForResult(I, 2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes taps on the home icon and opens or closes the drawer; other items
        // fall through to the superclass.
        if (this.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        } else {

            return  super.onOptionsItemSelected(item);

        }

    }

    /**
     * drawerToggle is dereferenced here, so loaddrawer must already have run in onCreate, or this
     * throws a NullPointerException.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Sincronizar el estado del toggle despues de lograr el onRestoreInstanceState
        this.drawerToggle.syncState();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        // Pasar cualquier cambio de configuracion al ActionBarDrawerToggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Both helpers do nothing until loaddrawer has found the DrawerLayout.
     */
    public void opendrawer() {

        if (drawerLayout != null) drawerLayout.openDrawer(Gravity.LEFT);
    }


    public void closedrawer() {

        if (drawerLayout != null) drawerLayout.closeDrawers();
    }

}
