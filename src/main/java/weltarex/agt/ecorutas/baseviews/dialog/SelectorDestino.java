/*
 * Asks the user to confirm a single candidate destination. setact supplies the MapsActivity, the
 * position and the address text, and onCreateDialog lists that address as the only item. A tap
 * turns the stored values into a PlaceLocation of type DESTINO and hands it to the activity's
 * newdestino. setact has to run before the dialog is first created, since both the list and the
 * click handler read its fields; the fragment is retained, so they outlive a rotation.
 */
package weltarex.agt.ecorutas.baseviews.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.MapsActivity;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;

public class SelectorDestino extends DialogFragment {

    MapsActivity act;
    PlaceLocation pl=null;
    LatLng latLng;
    String dr;
    public void setact( MapsActivity actInit,
                        LatLng position,
                        String destino) {
        act=actInit;
        latLng=position;
        dr=destino;
        // Kept across a rotation, so the place survives the screen being recreated.
        setRetainInstance(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The list always has exactly one entry, the address passed to setact, so item can only be
        // 0.
        final String[] items={dr};
        act=(MapsActivity)getActivity();


        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(),
                        R.style.AppDialogTheme);


        builder.setTitle("NUEVO DESTINO?")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        // The location is built only on a tap, so pl stays null until the user
                        // chooses, and dismissing the dialog sends nothing to the activity.
                        pl=new PlaceLocation();
                        pl.setTipo("DESTINO");
                        pl.setDir(dr);
                        pl.setLon(latLng.longitude);
                        pl.setLat(latLng.latitude);
                        act.newdestino(pl);

                    }
                });



        return builder.create();
    }

}
