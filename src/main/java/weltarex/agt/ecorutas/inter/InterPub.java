/*
 * Shows a full-screen activity that asks Interfacebook for an interstitial ad and closes itself
 * after about five seconds. onCreate creates the Interfacebook helper only the first time in the
 * process, guarded by the static initstate flag, and then starts the sleeping thread in brexit.
 * RefreshRunnable, posted to the UI thread by refresh, starts the ad load through that helper. An
 * Intent with EXIT=true, whether it arrives at creation or later through onNewIntent, finishes the
 * activity, and onDestroy cancels the shared static timer and task and destroys the helper.
 */
package weltarex.agt.ecorutas.inter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import weltarex.agt.ecorutas.R;

import java.util.Timer;
import java.util.TimerTask;

public class InterPub extends Activity {

    private Interfacebook interfaceb;
    static TimerTask timerTask;
    private static Timer timer;
    private final int timeportada=40000;
    /**
     * Static, so only one open instance at a time builds interfaceb; onDestroy clears it for the
     * next one.
     */
    private static boolean initstate=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tolog(" init");
        // finish only schedules the close; onCreate keeps running, so the layout is still set and
        // brexit is still started.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        setContentView(R.layout.tvpub);
        if(!initstate) {
            initstate=true;
            interfaceb = new Interfacebook(this);
        }
        // Asks for the interstitial now and every timeportada while the screen is open.
        timer = new Timer("interpub");
        timer.schedule(timerTask = new interloadertask(), 0, timeportada);
        //delay tonext
        brexit();
    }
    /**
     * Sleeps 5000 ms on a background thread and then calls finish; an interrupt cuts the wait
     * short but the activity is still finished.
     */
    public void brexit() {
        Thread thb = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                InterPub.this.finish();
            }
        });
        thb.start();
    }
    public void refresh(){
        runOnUiThread(new RefreshRunnable());
    }
    public void failamzi(){
        tolog("failamzi next");
        loadspsinter();
    }
    private void loadspsinter(){
    }
    private void loadspsban(){
    }
    public class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            tolog("INTERGESTOR rrefresh");
            if(interfaceb!=null){
                interfaceb.loadad();
            }
        }
    }

    class interloadertask extends TimerTask {
        @Override
        public void run() {
            refresh();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean s=intent.getBooleanExtra("EXIT", false);
        tolog("nuevo intent isexit?"+s);
        if (intent.getBooleanExtra("EXIT", false)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        tolog("pause");
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        tolog("fin");
        // timer and timerTask are static and shared by all instances; clearing them here leaves
        // them null for the next instance.
        if(timer!=null){
            timer.purge();
            timer.cancel();
            timer=null;
        }
        if(timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        // Releases the helper's ad object before the activity goes away.
        if(interfaceb!=null){
            interfaceb.onDestroy();
            interfaceb=null;
            initstate=false;
        }
        super.onDestroy();
    }
    public void tolog(String mensage){
        Log.d("Ecorutas", "TVTESTER " +mensage);
    }
}
