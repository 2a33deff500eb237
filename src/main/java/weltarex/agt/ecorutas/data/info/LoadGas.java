/*
 * Downloads the fuel price list from the REST service below and stores every station with its
 * prices and its distance from the user. The constructor captures the current position once and
 * shows a progress message. loadgas then makes a blocking GET request, reads the whole reply into
 * memory, parses it as JSON and turns each "ListaEESSPrecio" entry into a newgas call. Only when
 * all entries are stored does it write a timestamp through onprices, which the next AsynLoader run
 * reads to decide staleness.
 */
package weltarex.agt.ecorutas.data.info;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.baseviews.stage.Stage;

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

public class LoadGas {

    Stage stage;
    EcorutasApp myapp;
    LatLng inicio;
    Location loc1=null;

    /**
     * Takes any Stage, which AsynLoader satisfies by passing its MapsActivity. The position is
     * read only here; if it is null, loc1 stays null and every distance comes out as 0.
     */
    public LoadGas(Stage stageInit) {
        this.stage=stageInit;
        this.myapp=stage.myapp;

        inicio=stage.myapp.getServicio().getmyposicion();

        if (inicio!=null){
            loc1=new Location("ini");
            loc1.setLatitude(inicio.latitude);
            loc1.setLongitude(inicio.longitude);
        }


        this.stage.msgShow("ACTUALIZANDO PRECIOS");
    }
    /**
     * conect server data
     */

    public void loadgas(){
        JSONObject json = null;
        stage.tolog("conexion precios gas");
        String urlp="https://sedeaplicaciones.minetur.gob.es/ServiciosRESTCarburantes/PreciosCarburantes/EstacionesTerrestres/";
        HttpURLConnection httpConnection = null;
        int tim=30000;
        try {
            httpConnection = (HttpURLConnection) new URL(urlp).openConnection();
            httpConnection.setConnectTimeout(tim);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // Jsoup's GET constant only supplies the text "GET" that HttpURLConnection expects.
            httpConnection.setRequestMethod(String.valueOf(Connection.Method.GET));
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        try {
            httpConnection.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String str;
            while ((str = br.readLine()) != null) {
                sb.append(str);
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
            httpConnection.disconnect();
        }

        // A failed connection or an unparsable reply leaves json null, so nothing is stored, no
        // stamp is written and the next run tries again.
        if (json != null) {
            try {
                JSONArray jsonArray = json.getJSONArray("ListaEESSPrecio");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    stage.tolog("gas"+i+"");
                    stage.tolog(""+jsonObject+"");
                    // Joining Rótulo and IDEESS with a colon puts the station's id into the stored
                    // name.
                    String nombre=jsonObject.get("Rótulo").toString()+":"+jsonObject.get("IDEESS").toString();
                    String dir=jsonObject.get("Dirección").toString();
                    String loc=jsonObject.get("Localidad").toString();
                    String mun=jsonObject.get("Municipio").toString();
                    String cp=jsonObject.get("C.P.").toString();
                    String prov=jsonObject.get("Provincia").toString();
                    String slat=jsonObject.get("Latitud").toString();
                    // Missing coordinates become 0.0 through getdoublevaue rather than failing to
                    // parse.
                    Double lat=Double.parseDouble(getdoublevaue(slat));
                    String slon=jsonObject.get("Longitud (WGS84)").toString();
                    Double lon=Double.parseDouble(getdoublevaue(slon));
                    String margen=jsonObject.get("Margen").toString();
                    String horario=jsonObject.get("Horario").toString();
                    // A comma decimal separator becomes a dot: "1,459" turns into "1.459" and then
                    // 1.459. An absent price becomes 0.0, not null.
                    Double gasa=Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gasoleo A").toString().replace(",",".")));
                    Double gasanew=Double.parseDouble(getdoublevaue(jsonObject.get("Precio Nuevo Gasoleo A").toString().replace(",",".")));
                    Double gas95=Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gasolina 95 Protección").toString().replace(",",".")));
                    // Each key must match the feed's field name exactly, spaces and accents
                    // included. A missing key throws JSONException and ends the loop.
                    Double gas98=Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gasolina  98").toString().replace(",",".")));
                    Double biodiesel=Double.parseDouble(getdoublevaue(jsonObject.get("Precio Biodiesel").toString().replace(",",".")));
                    Double gasetanol=Double.parseDouble(getdoublevaue(jsonObject.get("Precio Gases licuados del petróleo").toString().replace(",",".")));
                    // The distance is in metres, the unit Location.distanceTo returns.
                    Double distancia=(double)(distancia(lat,lon));
                    stage.tolog("nombre"+i+" "+nombre);
                    stage.tolog("dir"+i+" "+dir);
                    stage.tolog("loc"+i+" "+loc);
                    stage.tolog("mun"+i+" "+mun);
                    stage.tolog("cp"+i+" "+cp);
                    stage.tolog("prov"+i+" "+prov);
                    myapp.getServicio().newgas(nombre,dir,loc,mun,cp,prov,lat,lon,margen,horario,gasa,gasanew,gas95,
                                            gas98,biodiesel,gasetanol,distancia);
                    stage.tolog("nueva gas en bd");
                }
            } catch (JSONException e) {
                stage.tolog("conexion precios gas error "+e.getMessage());
                e.printStackTrace();
                // Stations after the failing one are missing, so no stamp: the next run reloads.
                return;
            }
            stage.tolog("conexion precios gas ok");
            // Uses the same pattern, default locale and time zone as checkdatedif, which must
            // parse this string back.
            String act=new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").format(new Date());
            myapp.onprices(act);
            stage.msgShow("PRECIOS ACTUALIZADOS");
        }
    }

    /**
     * Builds a Location for the station and measures from loc1. With no start position it returns
     * 0, so a 0 cannot tell a nearby station from an unknown position.
     */
    private float distancia(double lat,double lon){
        float dis=0;
        LatLng posicion=new LatLng(lat,lon);
        Location loc2=new Location("fin");
        loc2.setLatitude(posicion.latitude);
        loc2.setLongitude(posicion.longitude);
        if (loc1!=null){
            dis=loc2.distanceTo(loc1);
        }
        return dis;
    }

    /**
     * Returns "0" for null, for an empty string, or for the text "null" that toString gives for a
     * JSON null value. Any other value has its comma swapped for a dot, so "41,123" becomes
     * "41.123".
     */
    private String getdoublevaue(String valor){
        String valout="0";
        if (valor==null || valor.contentEquals("null") || valor.isEmpty()){

        }else{
            valout=valor.replace(",", ".");
        }
        return valout;
    }
}
