/*
 * Settings screen with three seek bars: tank capacity in litres, fuel range in km and search
 * radius in metres. The value labels are first filled from the service's stored preferences. After
 * that, each bar's listener writes its progress to its preference on every change and refreshes
 * its label, so there is no separate save step. The radius is stored in metres and shown in whole
 * kilometres.
 */
package weltarex.agt.ecorutas.baseviews;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.stage.Stage;

public class Actpref extends Stage {

    /**
     * txdeposito, txautonomia and txradio hold fixed captions; the txval* views show the current
     * values.
     */
    private TextView txdeposito;
    private TextView txvaldeposito;
    private TextView txautonomia;
    private TextView txvalaut;
    private SeekBar bardepos;
    private SeekBar baraut;
    private TextView txradio;
    private TextView txvalradio;
    private SeekBar baradio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lconfig);
        enablefontbar();
        txvaldeposito=(TextView)findViewById(R.id.txvaldeposito);
        txvalaut=(TextView)findViewById(R.id.txvalaut);
        txvalradio=(TextView)findViewById(R.id.txvalradio);
        txvaldeposito.setText(servicio.getpref("deposito")+" Litros");
        txvalaut.setText(servicio.getpref("autonomia")+" KM");
        // The "radio" preference must be a numeric string in metres or parseLong throws. Integer
        // division drops the remainder, so 25500 shows as 25 KM.
        txvalradio.setText((int)(Long.parseLong(servicio.getpref("radio"))/1000)+" KM");

        txdeposito=(TextView)findViewById(R.id.txidep);
        bardepos = (SeekBar)findViewById(R.id.bardeposito);
        // Capacity can be set from 0 to 150 litres.
        bardepos.setMax(150);
        txautonomia=(TextView)findViewById(R.id.txiaut);
        baraut=(SeekBar)findViewById(R.id.barautonomia);
        // Range can be set from 0 to 1500 km.
        baraut.setMax(1500) ;
        txradio=(TextView)findViewById(R.id.txirad);
        baradio=(SeekBar)findViewById(R.id.baradio);
        // Radius can be set from 0 to 100000 m, which shows as 0 to 100 KM.
        baradio.setMax(100000);




        txdeposito.setText("CAPACIDAD DEPOSITO");
        txautonomia.setText("AUTONOMIA. Alcance del combustible");
        txradio.setText("RADIO DE BUSQUEDA");


        bardepos.setOnSeekBarChangeListener(new SeekDepositListener());
        baraut.setOnSeekBarChangeListener(new SeekAutonomyListener());
        baradio.setOnSeekBarChangeListener(new SeekRadioListener());


    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The deposito preference is written on every progress change, whether or not the user made
     * it; the empty start and stop hooks add nothing when a drag ends.
     */
    class SeekDepositListener implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            servicio.setpref("deposito", "" + i);
            txvaldeposito.setText(i+ " Litros");
        }
    }


    class SeekAutonomyListener implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            servicio.setpref("autonomia", "" + i);
            // The label reads the value back from the service instead of using i directly.
            txvalaut.setText(servicio.getpref("autonomia")+" KM");

        }
    }

    class SeekRadioListener implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
           // Shown in whole km: progress 999 gives 0 KM and 1500 gives 1 KM, while the stored
           // value keeps the full metres.
           txvalradio.setText((i/1000)+" KM");
            servicio.setpref("radio", "" + i);
        }
    }


}
