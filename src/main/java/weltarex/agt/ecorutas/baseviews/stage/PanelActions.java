/*
 * Binds the four action buttons of an ActInit screen to navigation: fuel stations, explore or
 * navigate, route and favourites. Each button's listener delegates to a method that starts another
 * activity from actInit. Gas and search replace the whole task, while route and favourites wait
 * for a result. The choice for the explore button depends on whether servicio already holds a
 * route or a destination.
 */
package weltarex.agt.ecorutas.baseviews.stage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.ActInit;
import weltarex.agt.ecorutas.baseviews.dir.Actfav;
import weltarex.agt.ecorutas.baseviews.dir.busca.ActBusca;
import weltarex.agt.ecorutas.baseviews.gas.Actgas;
import weltarex.agt.ecorutas.baseviews.ruta.Actonrute;

public class PanelActions {

    private Button btgas;
    private Button btexplora;
    private Button btonrute;
    private Button btfav;

    ActInit actInit;

    public PanelActions(ActInit init) {

        actInit = init;
        // The buttons are looked up in actInit's current layout, so the panel must be built after
        // that layout is set.
        btgas = (Button) actInit.findViewById(R.id.btgas);
        btgas.setOnClickListener(new GasButtonListener());

        btexplora = (Button) actInit.findViewById(R.id.btexp);
        btexplora.setOnClickListener(new ExploreButtonListener());

        btonrute = (Button) actInit.findViewById(R.id.btruta);
        btonrute.setOnClickListener(new RouteButtonListener());
        btfav = (Button) actInit.findViewById(R.id.btfav);
        btfav.setOnClickListener(new FavoriteButtonListener());


    }


    public void checkgas() {
        actInit.tolog("gasolineras click");

        Intent I = new Intent(actInit, Actgas.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back from the gas
        // screen does not return here.
        I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        actInit.startActivity(I);

    }

    public void navegar() {

        String pfin;

        // A route's end address wins over a plain destination, and spaces become plus signs for
        // the query, so "Calle Mayor 5" becomes "Calle+Mayor+5". The else branch needs getDestino
        // to be non-null, which the explore listener checks before calling.
        if (actInit.servicio.getRuta() != null) {
            pfin = actInit.servicio.getRuta().getDirfin();
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + pfin.replace(" ", "+"));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the intent to the Google Maps app, which handles the
            // google.navigation turn-by-turn scheme.
            mapIntent.setPackage("com.google.android.apps.maps");
            actInit.startActivity(mapIntent);
        } else {
            pfin = actInit.servicio.getDestino().getDir();
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + pfin.replace(" ", "+"));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            actInit.startActivity(mapIntent);
        }


    }

    public void checkruta() {

        if (actInit.servicio.getRuta() == null) {

        }
        Intent I = new Intent(actInit, Actonrute.class);
        // Request code 160 identifies the route screen's result and 150 the favourites result when
        // they return to actInit.
        actInit.startActivityForResult(I, 160);

    }

    public void checkfav() {

        Intent I = new Intent(actInit, Actfav.class);
        Bundle b = new Bundle();

        I.putExtras(b);
        actInit.startActivityForResult(I, 150);
    }

    class GasButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            checkgas();
        }
    }

    class ExploreButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (actInit.servicio.getRuta() != null || actInit.servicio.getDestino() != null) {
                navegar();

            } else {
                Intent I = new Intent(actInit, ActBusca.class);
                I.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                actInit.startActivity(I);

            }

        }
    }

    class RouteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            checkruta();

        }
    }

    class FavoriteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            checkfav();
        }
    }
}
