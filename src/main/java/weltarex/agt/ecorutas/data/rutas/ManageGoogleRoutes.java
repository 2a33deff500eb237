/*
 * Fetches driving directions between two points from the Google Directions web service on a
 * background thread. It hands the raw JSON text to an Actonrute. doInBackground builds the request
 * URL from inicio and fin and reads the whole body when the status is 200. onPostExecute then
 * passes the text to actonrute.nuevaruta on the UI thread. Both a non-200 status and an
 * IOException yield an empty string, never null.
 */
package weltarex.agt.ecorutas.data.rutas;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.baseviews.ruta.Actonrute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ManageGoogleRoutes extends AsyncTask<String,Integer,String> {

    EcorutasApp myapp;
    Actonrute actonrute;
    LatLng inicio;
    LatLng fin;

    public ManageGoogleRoutes( Actonrute act, EcorutasApp my,LatLng in , LatLng f) {
        actonrute=act;
        myapp=my;
        fin=f;
        inicio=in;
    }

    @Override
    protected String doInBackground(String... strings) {
        StringBuilder response2 = new StringBuilder();
        String data="";
        HttpURLConnection httpConnection = null;

        try {
            URL url = new URL(getMapsApiDirectionsUrl());
            httpConnection = (HttpURLConnection) url
                    .openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.connect();
            String str;

            // The body is read only for HTTP 200; any other status leaves data as "".
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {



                InputStream in = httpConnection.getInputStream();
                BufferedReader input = new BufferedReader(new InputStreamReader(
                        in));
                StringBuffer sb = new StringBuffer();

                // Lines are joined with no separator, which keeps JSON meaning intact because line
                // breaks there carry none.
                while ((str = input.readLine()) != null) {
                    sb.append(str);
                }
                data = sb.toString();
                in.close();
            }

        } catch (IOException e) {
            e.printStackTrace();

            return data;
        } finally {
            if (httpConnection != null) httpConnection.disconnect();
        }

        return data;
    }
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

      // Runs on the UI thread; on failure the result is "", so nuevaruta must accept an empty
      // string.
      actonrute.nuevaruta(result);


    }
    public static String END_POINT = "https://maps.googleapis.com/maps/api/directions/json?";
    /**
     * Example: inicio (40.4, -3.7) and fin (41.3, 2.1) give END_POINT +
     * "origin=40.4,-3.7&destination=41.3,2.1&mode=driving&alternatives=true&language=es" followed
     * by the key parameter. alternatives=true asks for several routes, and language=es returns the
     * instructions in Spanish.
     */
    private String getMapsApiDirectionsUrl() {

        String LANGUAGE ="&language=es";
        String mAPIKEY1="&key=YOUR_API_KEY";
        String origin = "origin=" + inicio.latitude+","+inicio.longitude+"&";
        String destination = "destination=" + fin.latitude+","+fin.longitude ;
        String os = "&mode=driving";
        String alternatives="&alternatives=true";
        String param = origin + destination + os +alternatives+ LANGUAGE;

        String urlDirections = END_POINT + param+mAPIKEY1;

        return urlDirections;
    }




}
