/*
 * Shows a titled dialog that lists four fuel names and passes the one tapped to the Stage given
 * through setact. setact must run before the dialog is shown. The activity receives the label
 * string itself, not its index.
 */
package weltarex.agt.ecorutas.baseviews.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.stage.BaseActivity;
import weltarex.agt.ecorutas.baseviews.stage.Stage;

public class SelectorCombustible extends DialogFragment {

    int combustiblesMenu= R.menu.combustibles;
    Stage act;
    /**
     * Stores the receiver of the choice; without it, a tap in the list would have no activity to
     * call.
     */
    public void setact(BaseActivity activity) {
        act=activity;

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final String[] items={"GASOLINA 95","GASOLINA 98","GASOLEO A","GASOLEO A+"};
        // The screen that shows the dialog, also after the system recreates it.
        act=(Stage)getActivity();


        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(),
                        R.style.AppDialogTheme);

        builder.setIcon(R.mipmap.ic_gas);
        builder.setTitle("   COMBUSTIBLES   ")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The item index picks the label from the same array shown in the list, so
                        // every index the dialog can report is in range.
                        act.newcombustible(items[item]);
                    }
                });



        return builder.create();
    }

}
