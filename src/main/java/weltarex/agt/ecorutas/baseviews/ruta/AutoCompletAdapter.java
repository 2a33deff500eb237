/*
 * Suggestions for Actonrute's start and destination fields over the cursor of
 * Servicios.autotextbuscaBD (_id, name, lat, lon). Each row shows the name in android.R.id.text1
 * and carries its place as a PlaceLocation tag, which AutoCompletdir reads when a row is chosen.
 */
package weltarex.agt.ecorutas.baseviews.ruta;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import weltarex.agt.ecorutas.data.loc.PlaceLocation;

public class AutoCompletAdapter extends CursorAdapter {

    public AutoCompletAdapter(Actonrute act, Cursor c) {
        super(act, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        PlaceLocation pl = new PlaceLocation();
        pl.setDir(cursor.getString(1));
        pl.setLat(cursor.getDouble(2));
        pl.setLon(cursor.getDouble(3));
        ((TextView) view.findViewById(android.R.id.text1)).setText(pl.getDir());
        view.setTag(pl);
    }

    /**
     * A chosen row puts its name in the field.
     */
    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor.getString(1);
    }

    public String val(int i) {
        return convertToString((Cursor) getItem(i)).toString();
    }
}
