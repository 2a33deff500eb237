/*
 * CursorAdapter that fills itemdestino rows for Actfav's list from either the place tables or the
 * route table. The category is copied from actfav.tipoinfo at construction, and because Actfav
 * builds a new adapter on every reload, it matches the active tab. Each row keeps a PlaceLocation
 * or a GestorRuta in its tag and the first column in its content description, which
 * Actfav.onItemClick reads back.
 */
package weltarex.agt.ecorutas.baseviews.dir;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

public class Destinosadapter extends CursorAdapter {
    Actfav actfav;
    public String tipo=null;



    public Destinosadapter(Actfav ecapp, Cursor c) {
        super(ecapp, c);
        actfav=ecapp;
        // Read once; later tab changes do not affect this adapter.
        tipo=actfav.tipoinfo;

    }


    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

         return LayoutInflater.from(context).inflate(R.layout.itemdestino, parent, false);

    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView tittx = (TextView) view.findViewById(R.id.txnombredes);
        TextView tiptx = (TextView) view.findViewById(R.id.txdirdes);

        tittx.setTypeface(actfav.myapp.getfonttit());
        tiptx.setTypeface(actfav.myapp.getfontsubtit());

        TextView deslat=(TextView) view.findViewById(R.id.txdeslat);
        TextView deslon=(TextView) view.findViewById(R.id.txdeslon);


        deslat.setTypeface(actfav.myapp.getfontsubtit());
        deslon.setTypeface(actfav.myapp.getfontsubtit());

        // Place rows read only nombre, lat and lon. Any RUTAS row is read with the full set of
        // route columns.
        if(!tipo.contentEquals("RUTAS")){
            PlaceLocation pl =new PlaceLocation();

            pl.setDir(cursor.getString(cursor.getColumnIndex("nombre")));
            pl.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
            pl.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));

            view.setTag(pl);

            tittx.setText(cursor.getString(cursor.getColumnIndex("nombre")));
            // The category goes into the second text view, which onItemClick uses to tell places
            // from routes.
            tiptx.setText(tipo);

            deslat.setText(""+cursor.getDouble(cursor.getColumnIndex("lat")));
            deslon.setText(""+cursor.getDouble(cursor.getColumnIndex("lon")));

            // Coordinates are kept as hidden text so that onItemClick can parse them back into
            // numbers.
            deslon.setVisibility(View.GONE);
            deslat.setVisibility(View.GONE);

        }else{

            GestorRuta gruta=new GestorRuta();

            gruta.setName(cursor.getString(cursor.getColumnIndex("nombre")));
            gruta.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            gruta.setDirIni(cursor.getString(cursor.getColumnIndex("inicio")));
            gruta.setDirFin(cursor.getString(cursor.getColumnIndex("fin")));
            gruta.setDataRuta(cursor.getString(cursor.getColumnIndex("datos")));
            gruta.setClase(cursor.getInt(cursor.getColumnIndex("clase")));
            gruta.setAlternatives(cursor.getInt(cursor.getColumnIndex("numrutas")));
            gruta.setDistancia(cursor.getInt(cursor.getColumnIndex("distancia")));
            gruta.setCoste(cursor.getInt(cursor.getColumnIndex("coste")));
            gruta.setOptionRuta(cursor.getInt(cursor.getColumnIndex("optionruta")));
            gruta.setLatIni(cursor.getDouble(cursor.getColumnIndex("lati")));
            gruta.setLonIni(cursor.getDouble(cursor.getColumnIndex("loni")));
            gruta.setLatFin(cursor.getDouble(cursor.getColumnIndex("latf")));
            gruta.setLonFin(cursor.getDouble(cursor.getColumnIndex("lonf")));

            view.setTag(gruta);
            tiptx.setText(tipo);
            // Route titles put the name on the first line, with distance in km and cost in euros
            // on the second, both taken from GestorRuta's getters.
            String nam=cursor.getString(cursor.getColumnIndex("nombre"))
                    +"\n"+ gruta.getDistanciakm()  + " Km " + gruta.getCosteviaje() +" €";
            tittx.setText(nam);

            // For routes, the views used for lat and lon show the start and end addresses instead
            // of coordinates.
            deslat.setText("INICIO "+gruta.getDirinicio());
            deslon.setText("FIN "+gruta.getDirfin());



        }

        // cursor.getInt(0) takes the first selected column, so the id parsed in onItemClick
        // depends on the column order of the SELECT * query.
        view.setContentDescription(""+cursor.getInt(0));

    }




}
