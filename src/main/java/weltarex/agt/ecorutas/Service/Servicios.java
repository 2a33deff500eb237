/*
 * Declares the app-wide service used by the screens and loaders. It covers preferences, the
 * current position and its address, the start and destination places, the route in use and the
 * last station list. It also runs SQL reads and writes for stations, prices, radars, incidents,
 * favourites and saved destinations.
 */
package weltarex.agt.ecorutas.Service;

import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.info.Incidencia;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;

import java.util.List;

public interface  Servicios {

    public String getdirPosActual();

    public void setpref(String pref, String valor);

    String getdirection(LatLng pos);

    public void updategas(Gasolinera g);

    /**
     * Runs the given SQL text as a query and returns the open cursor. The same pattern is used by
     * getDestinosbycat, getgasBD, getPreciosBD and getIncidenciasBd.
     */
    public Cursor getradars(String sql) ;

    public Boolean getStateUser();

    public String getIdbdrutasel(GestorRuta r);

    public void updateinforuta(GestorRuta r,String idbd);

    public void saveRuta(GestorRuta ru);

    public void delruta(GestorRuta ru,String idbd);

    public List<Gasolinera> getlastgas();

    public void setlastgas(List<Gasolinera> gl);

    public GestorRuta getRuta();

    public void setRuta(GestorRuta ru);

    /**
     * Takes the position both as a map coordinate and as the platform Location it came from.
     */
    public void newlocation(LatLng ll, Location l) ;

    public void delradars();

    String getpref(String name);


    PlaceLocation getInicio();


    LatLng getmyposicion();

    Cursor autotextbuscaBD(String s);


    public Cursor getDestinosbycat(String sql);

    public void deldestino(int id);

    void delfavorito(int id);

    void resetfav();

    void newfavorito(PlaceLocation pl);

    void setDestino(PlaceLocation pi);

    public float getspeed();

    void newDestino(PlaceLocation pi);

    public PlaceLocation getDestino();

    public Cursor getgasBD(String gasquery);

    public Cursor getPreciosBD(String q) ;

    public Geocoder getGeoCoder();

    public String getPais();

    public void updateIncidencia(Incidencia c);

    public void delalldestinos();

    public void delincidencias();

    public void delgas();

    /**
     * Stores one fuel station row. The prices are boxed Doubles, while distancia is a primitive
     * double, so it cannot be null.
     */
    public void newgas( String nombre,  String dir,  String loc,  String mun,  String cp,  String prov,  Double lat,  Double lon,  String margen,
                        String horario,  Double gasa,  Double gasanew,  Double gas95,  Double gas98,  Double biodiesel,  Double gasetanol, double distancia);

    public Cursor getIncidenciasBd(String fc) ;


    public void newradar( Double dlon,  Double dlat,  String id,  String sing,  String via,  String dir) ;
}
