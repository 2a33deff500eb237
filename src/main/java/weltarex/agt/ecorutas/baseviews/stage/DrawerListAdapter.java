/*
 * Renders each navigation drawer row from a DrawerItem's icon and name, then fills the row's value
 * text with the current setting read through the application's servicio: fuel type, tank litres,
 * range in kilometres and search radius. Row positions 0 to 4 are hard-wired to those meanings,
 * matching the order in which BaseActivity adds its items.
 */
package weltarex.agt.ecorutas.baseviews.stage;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.R;

import java.util.ArrayList;

/**Adaptador ajustable para implementar en la lista de elementos del menu*/
public class DrawerListAdapter extends ArrayAdapter {

    EcorutasApp myapp;
    private Typeface mifontit;
    private Typeface fname;

    public DrawerListAdapter(EcorutasApp context, ArrayList<DrawerItem> items) {
        // Resource id 0 is passed because getView inflates its own row layout instead of relying
        // on ArrayAdapter's default.
        super(context, 0, items);

        myapp = context;
        mifontit = Typeface.createFromAsset(myapp.getAssets(), "fonts/daville.ttf");
        fname = Typeface.createFromAsset(myapp.getAssets(), "fonts/dickl_.ttf");
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) myapp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means there is no row to recycle; otherwise the old row is reused
            // and only the fields set below change.
            convertView = inflater.inflate(R.layout.itemmenu, null);
        }

        // Obtenemos los elementos que aparecen en el menu_item
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView name = (TextView) convertView.findViewById(R.id.name);

        name.setTypeface(fname);

        SeekBar baritem = (SeekBar) convertView.findViewById(R.id.baritem);
        TextView valitem = (TextView) convertView.findViewById(R.id.txvalitem);

        valitem.setTypeface(mifontit);

        AutoCompleteTextView intro = (AutoCompleteTextView) convertView.findViewById(R.id.etxintroval);


        // Every known position hides the seek bar and input field, leaving only the icon, name and
        // value text visible.
        if (position == 0) {
            baritem.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);
        }


        if (position == 1) {

            baritem.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);
            valitem.setText("   " + myapp.getServicio().getpref("combustible"));
        }

        if (position == 2) {
            baritem.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);
            valitem.setText(" " + myapp.getServicio().getpref("deposito") + " L.");

        }

        if (position == 3) {
            baritem.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);
            valitem.setText(" " + myapp.getServicio().getpref("autonomia") + " KM.");

        }

        if (position == 4) {
            baritem.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);

            // The radio preference holds metres as a whole number and is shown in whole
            // kilometres, truncated, so "25000" gives 25 and "1500" gives 1, while a null or empty
            // value shows 0.
            String s = myapp.getServicio().getpref("radio");
            int km = 0;

            if (s != null && !s.isEmpty())
                km = (int) (Long.parseLong(s) / 1000);

            valitem.setText(" " + km + " KM.");

        }

        // Obtenemos los datos dependiendo de la posicion
        DrawerItem item = (DrawerItem) this.getItem(position);

        // Rellenamos los elementos.
        icon.setImageResource(item.getIconId());
        // The DrawerItem at this position supplies the icon and label regardless of which branch
        // ran above.
        name.setText(item.getName());

        return convertView;
    }
}
