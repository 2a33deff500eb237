/*
 * Wires the voice-search button of an ActBusca. A click starts the platform speech recognizer,
 * with the result going back to ActBusca under request code 111. A device without a recognizer
 * gets a short toast instead. The address field is only stored here.
 */
package weltarex.agt.ecorutas.baseviews.dir;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.dir.busca.ActBusca;

public class BuscaVoz implements View.OnClickListener {
    AutoCompleteTextView addressView;
    private Button btvoz;
    ActBusca actBusca;

    public BuscaVoz(ActBusca a,
                    AutoCompleteTextView adv){
        actBusca=a;

        addressView=adv;
        // The button is looked up in the activity's current layout, so this constructor must run
        // after ActBusca has set its content view.
        btvoz = (Button) actBusca.findViewById(R.id.btvozbusca);
        btvoz.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Intent intentActionRecognizeSpeech = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentActionRecognizeSpeech.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intentActionRecognizeSpeech.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE,
                "es-ES");
        // startActivityForResult throws ActivityNotFoundException when no app handles the
        // recognize-speech action, and the catch turns that into the message below.
        try {
            actBusca.startActivityForResult(intentActionRecognizeSpeech,
                    ActBusca.VOICE_RECOGNITION_REQUEST_CODEI);
        } catch (ActivityNotFoundException e) {
            Toast t = Toast.makeText(actBusca.getApplicationContext(),
                    "Tú dispositivo no soporta el reconocimiento por voz",
                    Toast.LENGTH_SHORT);
            t.show();
        }

    }
}
