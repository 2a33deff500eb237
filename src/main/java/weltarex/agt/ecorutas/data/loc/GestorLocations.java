/*
 * Holds the device's current position and destination, and converts between coordinates and street
 * addresses with the Android Geocoder. newlocation(LatLng, Location) stores a new fix and
 * reverse-geocodes it through getdir, which also fills the public address fields. It then wraps
 * the fix in an "INICIO" PlaceLocation and passes it to the app's service through newDestino.
 * decodepos forward-geocodes address text into mydestino on a background thread, with retries
 * counted in the static countint. velocidad and countint are static, so every instance shares
 * them.
 */
package weltarex.agt.ecorutas.data.loc;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.EcorutasApp;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GestorLocations  {

 /**
  * The application object supplies the geocoder's context, the logging and the service that
  * receives new places.
  */
 EcorutasApp myapp;

    public String dir;
    public String cp;
    public String localidad;
    public String pais;
    public String AdminArea;
    public String SubAdminArea;

    public LatLng myposicion;

    public Geocoder geoCoder;
    public String dirmyposicion;
    public LatLng mydestino;

    public GestorLocations(EcorutasApp constructor){
        super();
        myapp = constructor;
        // Built with the default locale, so address text comes back in the device's language.
        geoCoder=new Geocoder(myapp, Locale.getDefault());
    }


    public void newlocation(LatLng myp,Location loc) {
        myposicion=myp;
        location=loc;
        if (myposicion!=null){



        }
        // location is replaced by a fresh Location placed at myposicion; the loc argument is still
        // read below for the logged altitude, accuracy, bearing and speed.
        location = new Location("INICIO");
        location.setLatitude(myposicion.latitude);
        location.setLongitude(myposicion.longitude);
        // Also refreshes dir, cp, localidad, pais, AdminArea and SubAdminArea as a side effect;
        // null when the lookup finds nothing or throws.
        dirmyposicion=getdir(myposicion);

        myapp.tolog("gl nueva localizacion"+dirmyposicion);
        myapp.tolog("gl lat"+myp.latitude);
        myapp.tolog("gl lon"+myp.longitude);

        myapp.tolog("gl altitud"+loc.getAltitude());
        myapp.tolog("gl getAccuracy()"+loc.getAccuracy());
        myapp.tolog("gl orientation getBearing()"+loc.getBearing());
        myapp.tolog("gl speed()"+loc.getSpeed());

        PlaceLocation pl=new PlaceLocation();

        pl.setTipo("INICIO");
        pl.setDir(dirmyposicion);
        pl.setLat(myp.latitude);
        pl.setLon(myp.longitude);

        // Forwards to the single-argument overload, which hands the place to the service as a new
        // destination.
        newlocation((pl));
        if (loc.getSpeed()>0) velocidad=loc.getSpeed();


    }


    Location location;
  /**
   * Static, so it is shared by all instances and read through getspeed; it is only written when a
   * speed above zero is seen, so it keeps the last positive value.
   */
  static public    float velocidad = 0;

    public void newlocation(PlaceLocation pl ){

        myapp.getServicio().newDestino(pl);
    }

    public float getspeed(){
        return velocidad;
    }



    public String getdir(LatLng fin) {

      String dirfinal=null;

        try {
            List<Address> listfin =geoCoder.getFromLocation(fin.latitude, fin.longitude, 1);
            if (listfin==null) dirfinal= null;
                if (listfin != null && listfin.size() > 0) {

                    Address dirfin = listfin.get(0);
                    dir=""+dirfin.getAddressLine(0);
                    localidad=dirfin.getLocality();
                    pais=dirfin.getCountryName();
                    cp=dirfin.getPostalCode();
                    AdminArea=dirfin.getAdminArea();
                    SubAdminArea=dirfin.getSubAdminArea();
                    myapp.tolog("dir"+cp+" "+AdminArea+SubAdminArea);
                    dirfinal=dir;
                }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return dirfinal;
    }


    public String buscadir(String dir) {

        String addressText = null;

        try {
            List<Address> listfin = geoCoder.getFromLocationName(dir,10);

            if (listfin != null && listfin.size() > 0) {

                    Address dirfin = listfin.get(0);
                     addressText = String.format("%s, %s, %s",
                            dirfin.getMaxAddressLineIndex() >= 0 ? dirfin.getAddressLine(0) : "",
                            dirfin.getSubAdminArea(),
                            dirfin.getCountryName());

            }else {
                addressText = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return addressText;
    }

    public LatLng decodepos(final String dir) {

        boolean present = geoCoder.isPresent();
        if (present){
            myapp.tolog("Geocoder presente!"+dir);

        }else{
            myapp.tolog("Geocoder no soportado");
        }



        Thread hilodecoder;
        Runnable runDecode=new Runnable() {
            public void run() {

                try {
                    List<Address> listfin = geoCoder.getFromLocationName(dir, 10);

                    // A match resets the shared retry counter. With no match, decodepos is called
                    // again, starting a new thread each time, until countint reaches 5; then the
                    // counter is reset for the next lookup.
                    if (listfin != null && listfin.size() > 0) {
                        countint = 0;
                        Address dirfin = listfin.get(0);
                        mydestino = new LatLng(dirfin.getLatitude(), dirfin.getLongitude());

                    } else {
                        // reintenta como mucho 5 veces
                        if (countint < 5) {
                            countint++;
                            decodepos(dir);
                        } else countint = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };


        hilodecoder=new Thread(runDecode);
        hilodecoder.start();

        // Waits for the thread started above, and its retries, to write mydestino.
        try {
            hilodecoder.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mydestino;
    }


    /**
     * Static retry counter shared by every decodepos call and every instance.
     */
    public static int countint = 0;

}
