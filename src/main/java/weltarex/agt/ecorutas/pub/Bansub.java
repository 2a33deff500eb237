/*
 * Drives the banner area of a Stage screen: it finds the R.id.bansub layout, builds the StartApp,
 * XML and Facebook banner helpers on it, and starts a timer that reloads the Facebook banner every
 * 30 seconds. The timer thread must not touch views, so UpdateNew goes through refresh, which
 * posts BanLoad onto the UI thread. On failure, a Facebook error calls failface, which reloads the
 * BanspsXml banner, and failsps reloads the StartApp banner. off tears down the banner helpers.
 */
package weltarex.agt.ecorutas.pub;

import android.widget.RelativeLayout;

import weltarex.agt.ecorutas.R;
import weltarex.agt.ecorutas.baseviews.stage.Stage;

import java.util.Timer;
import java.util.TimerTask;

public class Bansub {

    public Stage act;
    private Timer timer;
    TimerTask timerTask;
    public final int timeportada=30000;
    private RelativeLayout layout;
    private Banstart banstart;
    private BanspsXml bansps=null;
    private Banface banface;
    private int control=0;
    private Boolean onair=false;

    public Bansub(Stage a) {
        timerTask=new UpdateNew();
        act=a;
        layout=(RelativeLayout)act.findViewById(R.id.bansub);
        banstart=new Banstart(this,layout);
        bansps=new BanspsXml(this,layout);
        banface=new Banface(this,layout);
        if(control==0){
            timer=new Timer("pubsub");
            timer.purge();
            // The first run comes after 1000 ms and then every timeportada ms, so ticks fall at 1
            // s, 31 s, 61 s and so on; at fixed rate, ticks that run late are executed in quick
            // succession to catch up.
            timer.scheduleAtFixedRate(timerTask,1000,timeportada);
            control=1;
        }
        // onair is set after scheduling, but the first tick comes 1000 ms later, so UpdateNew
        // already sees it as true.
        onair=true;
    }
    public void refresh(){act.runOnUiThread(new BanLoad());}
    public void failface(){
        bansps.delete();
        bansps.load();
    }
    public void failsps(){banstart.load();}
    /**
     * Releases the three banner helpers, each only if present, and stops the timer.
     */
    public void off(){
        timer.cancel();
        if(banstart!=null){ banstart.fin();}
        if(bansps!=null){ bansps.stop(); }
        if(banface!=null){ banface.fin(); }
    }
    /*
    load intermitente de ads
    * */
    class BanLoad implements Runnable {
        @Override
        public void run() {
            // Runs on the UI thread because Banface.load creates an AdView and adds it to the
            // layout.
            banface.load();
            if(onair) { }
        }
    }
    class UpdateNew extends TimerTask {
        @Override
        public void run() {
            act.tolog(" refresh task"+String.valueOf(onair));
            if(onair){
                refresh();
            }
        }
    }
}
