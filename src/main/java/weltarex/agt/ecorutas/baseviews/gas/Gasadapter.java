/*
 * Binds rows of the GAS query cursor into station list items. For each row it builds a Gasolinera
 * holding the distance from the user and the price for the selected fuel. Each Gasolinera becomes
 * the view's tag, which Actgas.onItemClick reads. It is also sent to servicio.updategas and
 * appended to gaslist, which Actgas passes to servicio on back.
 */
package weltarex.agt.ecorutas.baseviews.gas;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.data.gas.Gasolinera;

import java.util.ArrayList;
import java.util.List;

public class Gasadapter extends CursorAdapter {
    /**
     * Fuel code 1–4 chosen by Actgas; it selects which price column is shown.
     */
    int combustible;

    EcorutasApp myapp;
    Location loclast;
    /**
     * Grows by one on every bindView call, so a row that is bound again is appended again.
     */
    public List<Gasolinera> gaslist = new ArrayList<>();

    public Gasadapter(EcorutasApp context, Cursor c,int combustible) {
        super(context, c);
        this.combustible = combustible;
        gaslist= new ArrayList<Gasolinera>();

        this.myapp = context;
        // The user's position is captured once here, so all distances refer to where the user was
        // when the adapter was built.
        loclast = new Location("last");
        loclast.setLatitude(myapp.getServicio().getmyposicion().latitude);
        loclast.setLongitude(myapp.getServicio().getmyposicion().longitude);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.gasitem, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView txnamegas = (TextView) view.findViewById(R.id.txnombre);

        txnamegas.setTypeface(myapp.getfonttit());

        ((TextView) view.findViewById(R.id.txnombre)).setText(cursor.getString(cursor.getColumnIndex("nombre")));
        ((TextView) view.findViewById(R.id.txdir)).setText(cursor.getString(cursor.getColumnIndex("dir")) + " - " + cursor.getString(cursor.getColumnIndex("loc")));
        ((TextView) view.findViewById(R.id.txhorario)).setText(cursor.getString(cursor.getColumnIndex("horario")));
        TextView gas95 = (TextView) view.findViewById(R.id.txgas95);
        TextView txlat=(TextView) view.findViewById(R.id.txlat);
        TextView txlon=(TextView) view.findViewById(R.id.txlon);

        gas95.setTypeface(myapp.getfonttit());

        Gasolinera g = new Gasolinera();

        // Columns 0 and 1 are read by position and so follow the query's column order; the other
        // fields are read by name.
        g.setIdbd(cursor.getString(0));
        g.setNombre(cursor.getString(1));


        g.setLat(cursor.getDouble(cursor.getColumnIndex("lat")));
        g.setLon(cursor.getDouble(cursor.getColumnIndex("lon")));

        LatLng posgas = new LatLng(g.getLat(), g.getLon());
        // Distance in metres from loclast.
        g.setDistancia((double) distancia(posgas));
        myapp.getServicio().updategas(g);
        txlat.setText(g.getSlat());
        txlon.setText(g.getSlon());
        txlon.setVisibility(View.VISIBLE);
        txlat.setVisibility(View.VISIBLE);

        TextView distancia = (TextView) view.findViewById(R.id.txdis);
        distancia.setTypeface(myapp.getfonttit());
        double valdis = g.getDistancia();

        // Example: 1534.7 shows "1.53 Km", with the default locale's decimal mark, and 742.9 shows
        // "742 metros" because the cast truncates.
        if (valdis >= 1000) {
            distancia.setText(String.format("%.2f", valdis / 1000) + " Km");
        } else {
            distancia.setText((int) valdis + " metros");
        }
        // Stays 0 when combustible is outside 1–4, which shows as "0.00 €".
        double precio = 0;
        if (combustible == 1) {
            precio = cursor.getDouble(cursor.getColumnIndex("gas95"));
        }
        if (combustible == 2) {
            precio = cursor.getDouble(cursor.getColumnIndex("gas98"));
        }
        if (combustible == 3) {
            precio = cursor.getDouble(cursor.getColumnIndex("gasa"));
        }
        if (combustible == 4) {
            precio = cursor.getDouble(cursor.getColumnIndex("gasanew"));
        }
        g.setPreciosel(precio);

        gas95.setText(String.format("%.2f", precio) + " €");
        // Actgas.onItemClick reads this tag to find the tapped station.
        view.setTag(g);

        gaslist.add(g);
    }

    private float distancia(LatLng posgas) {
        Location locgas = new Location("gas");
        locgas.setLatitude(posgas.latitude);
        locgas.setLongitude(posgas.longitude);
        // Location.distanceTo returns the approximate distance in metres as a float.
        float dis = locgas.distanceTo(loclast);
        return dis;
    }

    public List<Gasolinera> getgaslist(){
        return this.gaslist;
    }
}
