/*
 * Loads fuel stations for the fuel type saved in the "combustible" preference on a background
 * thread. Only stations inside the rectangle spanned by a route's start and end are read from the
 * local GAS table. The constructor reads the preference, maps it to a type code, snapshots the
 * device's position and orders the corners into min/max bounds. doInBackground queries the price
 * column for that fuel and turns each row into a Gasolinera with its distance from the snapshot.
 * Each station goes to the service, and onPostExecute hands the list to MapsActivity.onGasResult.
 */
package weltarex.agt.ecorutas.data.stageview;

import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.baseviews.MapsActivity;
import weltarex.agt.ecorutas.data.gas.Gasolinera;

import java.util.ArrayList;
import java.util.List;

public class CamloadGas extends AsyncTask{


    /**
     * Filled on the background thread and read in onPostExecute, which runs only after
     * doInBackground has returned.
     */
    public List<Gasolinera> Mgaslist = new ArrayList<>();
    private String combustible;
    private int tipocombustible;
    MapsActivity mapsActivity;
    LatLng posini;
    LatLng posfin;
    GoogleMap mMap;

    Location loclast;

    public CamloadGas(MapsActivity mapsActivity,LatLng posini, LatLng posfin, GoogleMap mMap) {


        this.mapsActivity = mapsActivity;
        this.posini=posini;
        this.posfin=posfin;
        this.mMap=mMap;

     // Read once here, so a preference change after construction does not affect this task.
     combustible =  mapsActivity.servicio.getpref("combustible");
     tipocombustible = decodecombustible(combustible);

        //NECESITO LA POSICION DE INICIO PARA OBTENER LA DISTANCIA A CADA ESTACION
        loclast = new Location("last");
        // Snapshot taken at construction; distances are measured from where the device was at that
        // moment, not from posini.
        loclast.setLatitude( mapsActivity.myapp.getServicio().getmyposicion().latitude);
        loclast.setLongitude( mapsActivity.myapp.getServicio().getmyposicion().longitude);

        // Sorts the corners so the >= and <= bounds in the query hold in either travel direction.
        // Example: posini lat 43.0 and posfin lat 40.0 give minlat 40.0 and maxlat 43.0.
        if (posini.latitude > posfin.latitude){
            maxlat=posini.latitude;
            minlat=posfin.latitude;
        }else
            {
            minlat=posini.latitude;
            maxlat=posfin.latitude;
        }

        if (posini.longitude > posfin.longitude){
                        maxlon=posini.longitude;
            minlon=posfin.longitude;
        }else
            {
            minlon=posini.longitude;
                        maxlon=posfin.longitude;
        }
    }

    double maxlat;
    double minlat;
    double maxlon;
    double minlon;


    Cursor datos =null;
    @Override
    protected Object doInBackground(Object[] params) {



        String Mselect1_gas = null;

        // Each case puts the chosen fuel's price in column 4 and keeps only stations whose price
        // is above zero. A code outside 1–4 matches no case and leaves Mselect1_gas null.
        switch  (tipocombustible) {
            case 1:
                Mselect1_gas = "SELECT _id,nombre,lat,lon,gas95,horario,dis,mun,margen " +
                        " FROM GAS where  lat>=" + minlat + " and lat<=" + maxlat + " and lon>=" + minlon + " and lon<=" + maxlon + " and  gas95>0";
                break;
            case 2:
                Mselect1_gas = "SELECT _id,nombre,lat,lon,gas98,horario,dis,mun,margen  FROM GAS where  lat>=" + minlat + " and lat<=" + maxlat + " and lon>=" + minlon + " and lon<=" + maxlon + " and  gas98>0";
                break;
            case 3:
                Mselect1_gas = "SELECT _id,nombre,lat,lon,gasa,horario,dis,mun,margen  FROM GAS where  lat>=" + minlat + " and lat<=" + maxlat + " and lon>=" + minlon + " and lon<=" + maxlon + " and  gasa>0";
                break;
            case 4:
                Mselect1_gas = "SELECT _id,nombre,lat,lon,gasanew,horario,dis,mun,margen  FROM GAS where  lat>=" + minlat + " and lat<=" + maxlat + " and lon>=" + minlon + " and lon<=" + maxlon + " and  gasanew>0";
                break;
            default:
                break;
        }

        datos = mapsActivity.servicio.getgasBD(Mselect1_gas);

        if (datos != null) {
            if (datos.moveToFirst()) {
                //nos aseguramos de que existe al menos un registro
                do {


                    Gasolinera g = new Gasolinera();
                    g.setIdbd(datos.getString(0));
                    g.setNombre(datos.getString(1));
                    g.setLat(datos.getDouble(2));
                    g.setLon(datos.getDouble(3));

                    // Column 4 is the selected fuel's price whichever fuel was chosen, since all
                    // four queries place it in that position.
                    g.setPreciosel(datos.getDouble(4));
                    g.setHorario(datos.getString(5));

                    // The stored dis value is overwritten just below by the distance computed from
                    // the snapshot position.
                    g.setDistancia(datos.getDouble(6));
                    g.setMun(datos.getString(7));
                    g.setMargen(datos.getString(8));

//calculo la distancia
                    LatLng posgas = new LatLng(g.getLat(),g.getLon());
                    g.setDistancia((double) distancia(posgas));

                    // Each station is pushed to the service as soon as it is read, before the list
                    // is complete.
                    mapsActivity.myapp.getServicio().updategas(g);

                    Mgaslist.add(g);

                } while (datos.moveToNext());

            }
            datos.close();
        }


     return     Mgaslist;

    }


    /**
     * Straight-line distance in metres from Location.distanceTo.
     */
    private float distancia(LatLng posgas) {
        Location locgas = new Location("gas");
        locgas.setLatitude( posgas.latitude);
        locgas.setLongitude(posgas.longitude);
        float dis= locgas.distanceTo(loclast);
        return dis;
    }

    protected void  onPostExecute( Object result ){
        super.onPostExecute(result);
        mapsActivity.onGasResult(Mgaslist);
    }





    /**
     * The comparisons are exact and case-sensitive, so "GASOLEO A+" never matches the "GASOLEO A"
     * test and the order of the checks does not matter. Unknown text gives 0.
     */
    public int decodecombustible(String combustible) {

        int tipo = 0;
        if (combustible.contentEquals("GASOLINA 95")) {
            tipo = 1;
        }
        if (combustible.contentEquals("GASOLINA 98")) {
            tipo = 2;
        }
        if (combustible.contentEquals("GASOLEO A")) {
            tipo = 3;
        }
        if (combustible.contentEquals("GASOLEO A+")) {
            tipo = 4;
        }

        return tipo;
    }
}
