/*
 * Privacy policy screen that ActInit opens until the policy is accepted. It shows the bundled
 * policy page and an accept button, which stores "ok" under "acceptpolitics" and starts the map
 * again.
 */
package weltarex.agt.ecorutas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import weltarex.agt.ecorutas.baseviews.ActInit;

public class DvWeb extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout lay = new LinearLayout(this);
        lay.setOrientation(LinearLayout.VERTICAL);
        WebView web = new WebView(this);
        web.loadUrl("file:///android_asset/politica.html");
        lay.addView(web, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button btacepta = new Button(this);
        btacepta.setText("ACEPTAR");
        btacepta.setOnClickListener(this);
        lay.addView(btacepta, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(lay);
    }

    @Override
    public void onClick(View view) {
        EcorutasApp.gestor.setpref("acceptpolitics", "ok");
        Intent next = new Intent(this, ActInit.class);
        next.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(next);
        finish();
    }
}
