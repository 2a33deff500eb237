/*
 * Downloads the fuel-station price list as JSON over HTTP and turns each entry of ListaEESSPrecio
 * into a name, an address, coordinates, six prices and a distance, passing each station to the
 * service's newgas call. The constructor reads the service's current position once and stores it
 * in loc1, so every distance in a run is measured from where the device was when the loader was
 * built. Prices and coordinates use decimal commas and go through getdoublevaue before parsing.
 * After the loop ends normally, a formatted timestamp is reported through onprices.
 */
package weltarex.agt.ecorutas.Service.loaders;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.Service.ServiceBoot;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;

public class LoadGasSv {
    ServiceBoot service;
    EcorutasApp myapp;
    LatLng inicio;
    /**
     * Reference point for distancia; it stays null when the service had no position, and then
     * every stored distance is 0.
     */
    Location loc1=null;
    public LoadGasSv(ServiceBoot service) {
        this.service=service;
        myapp=service.myapp;
        // The position is read only here, so a later call to loadgas still measures from this
        // starting point.
        inicio=service.myapp.getServicio().getmyposicion();
        if(inicio!=null) {
            loc1 = new Location("ini");
            loc1.setLatitude(inicio.latitude);
            loc1.setLongitude(inicio.longitude);
        }

    }


    /**
     * Works in fixed stages: open the connection, set GET, connect, read the whole body, parse it,
     * then store each station. Each network stage catches its own exception and moves on, so only
     * a non-null json decides whether anything is stored.
     */
    public void loadgas(){
        service.tolog("conexion precios gas");
        String urlp="https://sedeaplicaciones.minetur.gob.es/ServiciosRESTCarburantes/PreciosCarburantes/EstacionesTerrestres/";
        HttpURLConnection httpConnection= null;
        // Connect timeout in milliseconds, 30000 being 30 seconds.
        int tim=30000;
        try {
            httpConnection = (HttpURLConnection) new URL(urlp)
                    .openConnection();
            httpConnection.setConnectTimeout(tim);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // String.valueOf on the enum constant gives its name, "GET".
            httpConnection.setRequestMethod(String.valueOf(Connection.Method.GET));
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        // connect
        try {
            httpConnection.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read the response body through the input stream
        JSONObject json = null;
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(httpConnection.getInputStream()));
            String s = null;
            StringBuffer sb = new StringBuffer();
            // readLine drops the line breaks, so the lines are joined with no separator. JSON
            // accepts this between tokens.
            while ((s = br.readLine()) != null) {
                sb.append(s);
            }

            try {
                json = new JSONObject(sb.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            br.close();


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the read or the parse succeeded.
            httpConnection.disconnect();
        }


        // json is still null after any network or parse failure, and then nothing is stored and no
        // timestamp is sent.
        if(json!=null) {
            try {

                // A JSONException on any station ends the loop, so stations after it are skipped
                // and the timestamp below is not set.
                JSONArray jsonArray = json.getJSONArray("ListaEESSPrecio");

                for(int i=0; i<jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    service.tolog("gas"+i+"");
                    service.tolog(""+jsonObject+"");
                    // The label is joined to the station id, so two stations with the same label
                    // get different names, for example "ABC:1234" and "ABC:5678".
                    String nombre= jsonObject.get("Rótulo").toString()+":"+jsonObject.get("IDEESS").toString();
                    String dir= jsonObject.get("Dirección").toString();
                    String loc= jsonObject.get("Localidad").toString();
                    String mun= jsonObject.get("Municipio").toString();
                    String cp= jsonObject.get("C.P.").toString();
                    String prov= jsonObject.get("Provincia").toString();
                    String slat= jsonObject.get("Latitud").toString();
                    // getdoublevaue turns a comma coordinate such as "40,4165" into "40.4165"
                    // before parsing.
                    Double lat= Double.parseDouble(getdoublevaue(slat));
                    String slon= jsonObject.get("Longitud (WGS84)").toString();
                    Double lon= Double.parseDouble(getdoublevaue(slon));
                    String margen= jsonObject.get("Margen").toString();
                    String horario= jsonObject.get("Horario").toString();
                    // An empty price string becomes "0", as in LoadGas.
                    Double gasa= Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gasoleo A").toString().replace(",",".")));
                    Double gasanew= Double.parseDouble(getdoublevaue(jsonObject.get("Precio Nuevo Gasoleo A").toString().replace(",",".")));
                    Double gas95= Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gasolina 95 Protección").toString().replace(",",".")));
                    // The key is matched exactly, double space included.
                    Double gas98= Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gasolina  98").toString().replace(",",".")));
                    Double biodiesel= Double.parseDouble(getdoublevaue(jsonObject.get("Precio Biodiesel").toString().replace(",",".")));
                    Double gasetanol= Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gases licuados del petróleo").toString().replace(",",".")));
                    // distancia returns metres as a float, which is widened to double for newgas.
                    Double distancia = (double)distancia(lat,lon);

                    service.tolog("nombre"+i+" "+nombre+"");
                    service.tolog("dir"+i+" "+dir+"");
                    service.tolog("loc"+i+" "+loc+"");
                    service.tolog("mun"+i+" "+mun+"");
                    service.tolog("cp"+i+" "+cp+"");
                    service.tolog("prov"+i+" "+prov+"");
                     // Each station is stored inside the loop, so stations stored before an
                     // exception stay stored.
                     myapp.getServicio().newgas( nombre,dir, loc,mun, cp,prov, lat,lon,margen,horario,gasa,gasanew,
                             gas95, gas98, biodiesel,gasetanol,distancia );
                    service.tolog("nueva gas en bd");

                }

            } catch (JSONException e) {
                service.tolog("conexion precios gas error "+e.getMessage());
                e.printStackTrace();
                return;
            }
            service.tolog("conexion precios gas ok");
            // The pattern gives the day, the short month name, the year, the 24-hour time and the
            // zone, in the device's default locale.
            String act= new SimpleDateFormat ("dd MMM yyyy HH:mm:ss zzz").format(new Date());
            myapp.onprices(act);
        }


    }


    /**
     * Builds a Location at the station and uses Location.distanceTo to get the distance in metres
     * to loc1. It returns 0 when loc1 is null.
     */
    private float  distancia(double lat, double lon) {
        float dis=0;
        LatLng posicion=new LatLng(lat,lon);
        Location loc2 = new Location("fin");
        loc2.setLatitude(posicion.latitude);
        loc2.setLongitude(posicion.longitude);
        if(loc1 !=null) {
            //distance in metter
            dis = loc2.distanceTo(loc1);
        }
        return dis;
    }

    /**
     * Turns the literal text "null" or an empty text into "0" so a missing price is stored as 0,
     * and otherwise swaps a decimal comma for a dot.
     */
    private String getdoublevaue(String valor) {

        // Default result, kept for "null" and for empty input.
        String valout="0";
        if(!valor.contentEquals("null") && valor !=null && !valor.isEmpty())
        {
            valout=valor.replace(",",".");
        }
        return valout;
    }
}
