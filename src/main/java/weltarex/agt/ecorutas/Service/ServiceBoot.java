/*
 * Background refresh started by the host: loads radars, incidents and fuel prices through the
 * service loaders off the main thread, then stops itself.
 */
package weltarex.agt.ecorutas.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.Service.loaders.LoadGasSv;
import weltarex.agt.ecorutas.Service.loaders.LoadIncidenciasSv;
import weltarex.agt.ecorutas.Service.loaders.LoaderRadarsSv;

/**
 * The cast throws ClassCastException unless the process's Application is an EcorutasApp.
 */
public class ServiceBoot extends Service {

    public EcorutasApp myapp;

    @Override
    public void onCreate() {
        super.onCreate();
        myapp = (EcorutasApp) getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The three loads run one after another on a single new thread, so onStartCommand returns
        // at once. Each start request gets its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new LoaderRadarsSv(ServiceBoot.this).loadradar();
                // Unlike the other two loaders, no method is called on this one after it is built.
                new LoadIncidenciasSv(ServiceBoot.this);
                new LoadGasSv(ServiceBoot.this).loadgas();
                tolog("carga completa");
                // stopSelf(startId) stops the service only while startId is the latest start
                // request. A newer start keeps the service alive until its own thread ends.
                stopSelf(startId);
            }
        }, "serviceboot").start();
        // If the process is killed, the system does not restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }

    public void tolog(String mensage) {
        Log.d("Ecorutas", "SERVICE ----" + mensage);
    }
}
