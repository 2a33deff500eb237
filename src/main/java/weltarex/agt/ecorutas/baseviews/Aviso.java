/*
 * Toast subclass whose constructor builds a second Toast from the toast layout, puts the message
 * in it and shows it at once. The Aviso object keeps the text in mensage, but the constructor
 * shows only the inner Toast, not this one.
 */
package weltarex.agt.ecorutas.baseviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import weltarex.agt.ecorutas.R;

public class Aviso extends Toast {

  private int dur = Toast.LENGTH_SHORT;
  public  String mensage=null;


  public Aviso(Context context,String aviso) {
    super(context);
    mensage=aviso;
    Toast myaviso = new Toast(context);

    LayoutInflater infl = LayoutInflater.from(context);
    // A Toast has no view hierarchy, so the layout is inflated without a root
    View layout = infl.inflate(R.layout.toast, null);
    TextView txtMensaje = (TextView) layout.findViewById(R.id.txtMensaje);
    txtMensaje.setText(mensage);
    myaviso.setDuration(dur);
    myaviso.setView(layout);
    myaviso.show();

  }
}
