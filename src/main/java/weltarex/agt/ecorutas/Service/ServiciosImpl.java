/*
 * Implements the service mostly by delegation. Preferences go to Gesapp, station, route, radar and
 * incident writes go to LocationsBd, and live position, geocoding and speed come from
 * GestorLocations. Reads and deletes on the destinos and favoritos tables run straight on the
 * shared SQLiteDatabase. Between calls the class keeps in memory the current route, the last
 * station list and the start and destination places. getStateUser seeds default preferences on
 * first run, and getInicio and getmyposicion fall back to those preferences when there is no
 * stored start and no live fix.
 */
package weltarex.agt.ecorutas.Service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.data.gas.Gasolinera;
import weltarex.agt.ecorutas.data.info.Gesapp;
import weltarex.agt.ecorutas.data.info.Incidencia;
import weltarex.agt.ecorutas.data.info.LocationsBd;
import weltarex.agt.ecorutas.data.loc.GestorLocations;
import weltarex.agt.ecorutas.data.loc.PlaceLocation;
import weltarex.agt.ecorutas.data.rutas.GestorRuta;
import weltarex.agt.ecorutas.test.StorageTest;

import java.util.ArrayList;
import java.util.List;

public  class ServiciosImpl implements Servicios {

    public   PlaceLocation placeini;
    public   PlaceLocation placefin;
    /**
     * A value of "0" or empty means the defaults have not been written yet. getStateUser reloads
     * this value from the preferences on each call.
     */
    public  String stadoinicio = "0";
    StorageTest stortest = null;
    /**
     * Becomes true only when the constructor's StorageTest.testinternal check passes.
     */
    public Boolean internalmode = false;

    public String getdirPosActual() {
        return geslocations.dirmyposicion;
    }


    private EcorutasApp myapp;
    private Gesapp gestor;
    private LocationsBd bdlocations;
    private GestorLocations geslocations;
    public GestorRuta rutaactual = null;
    public List<Gasolinera> gaslist = new ArrayList<>();

    public SQLiteDatabase db;
    String dirfin =null;
    String dirinicio =null;
    LatLng fin =null;
    LatLng inicio =null;
    LatLng myposicion =null;




    public ServiciosImpl(EcorutasApp ma, Gesapp ge, LocationsBd gesl, SQLiteDatabase dbs, GestorLocations bdloc) {
        gestor = ge;
        bdlocations = gesl;
        db = dbs;
        geslocations = bdloc;
        myapp = ma;
        stortest = new StorageTest(ma);
       if (stortest .testinternal()){
           internalmode=true;
        }

    }

    /**
     * Returns false when the stored flag is "0" or empty, and true otherwise. It then calls
     * cheking, which on that first run writes the defaults and stores "1". So the first call
     * returns false and every later call returns true.
     */
    public Boolean getStateUser() {
        Boolean state = false;
        stadoinicio = gestor.getpref("stadoinicio");
        if (stadoinicio.contentEquals("0") || stadoinicio.contentEquals("")) {

        } else state = true;
        cheking();
        return state;
    }


    // Guarda las preferencias por defecto en el primer arranque
    private void cheking() {
        // Uses the same first-run test as getStateUser, so the defaults are written once, and
        // after that stadoinicio is "1".
        if (stadoinicio.contentEquals("0") || stadoinicio.contentEquals("")) {
            gestor.setpref("combustible", "GASOLEO A");
            gestor.setpref("autonomia", "800");
            gestor.setpref("deposito", "40");
            gestor.setpref("radio", "10000");
            // mplat and mplon give the fallback position used when there is no stored start and no
            // live fix. For example, "40.4504" parses to latitude 40.4504.
            gestor.setpref("mplat", "40.4504");
            gestor.setpref("mplon", "-3.7240");

            gestor.setpref("preciofiltro", "1.50");
            stadoinicio = "1";
            gestor.setpref("stadoinicio", stadoinicio);
        }
    }



    @Override
    public void newlocation(LatLng ll, Location l) {

        // Keeps its own copy of the position and also passes it to GestorLocations. getmyposicion
        // reads that object's myposicion, not this field.
        myposicion = ll;
       geslocations.newlocation(ll, l);
    }

    @Override
    public void setpref(String n, String v) {
        myapp.tolog("nueva pref " + n + " * " + v);
        gestor.setpref(n, v);
    }

    @Override
    public String getpref(String name) {
        // Asks Gesapp for the value twice, once for the log line and once for the result.
        myapp.tolog("get pref " + name + " * " + gestor.getpref(name));
        return gestor.getpref(name);
    }

    /**
     * Builds a new start place on every call: the stored INICIO row if there is one, else the live
     * position, else the mplat and mplon preferences. Synchronized: the loaders ask for it on
     * their threads while the screens do on theirs, and each call refills placeini.
     */
    @Override
    public synchronized PlaceLocation getInicio() {
        placeini = new PlaceLocation();
        // Only the first INICIO row is read. Its columns are taken as 0 id, 1 tipo, 2 address, 3
        // latitude and 4 longitude.
        Cursor datos = db.rawQuery("SELECT * FROM destinos where "+"clase='INICIO'", null);
        if (datos.moveToFirst()) {
            String idcodigo = datos.getString(0);
            dirinicio = datos.getString(2);
            double lat = datos.getDouble(3);
            double lon = datos.getDouble(4);
            String tipo= datos.getString(1);

            this.inicio=new LatLng(lat,lon);
            this.placeini.setId(idcodigo);
            this.placeini.setDir(dirinicio);
            this.placeini.setLat(lat);
            this.placeini.setLon(lon);
            this.placeini.setTipo(tipo);
            myapp.tolog(" Servicio get plan ini dir cursor" + dirinicio);
            if (dirinicio != null && dirinicio.length() < 0) {
            }


        } else {
            myapp.tolog(" Servicio get plan ini cursor no data" + dirinicio);

             // Uses the live fix from the location manager, else the stored position below.
             inicio=geslocations.myposicion ;

            if (inicio==null){
                inicio=new LatLng(Double.parseDouble(getpref("mplat")),Double.parseDouble(getpref("mplon")));
            }
            // In this branch the address comes from a geocoding lookup, and no id or tipo is set
            // on the place.
            dirinicio=getdirection(inicio);
            placeini.setDir(dirinicio);
            placeini.setLat(inicio.latitude  ) ;
            placeini.setLon(inicio.longitude  ) ;


        }
        // The cursor is closed in both branches before the freshly built place is returned.
        datos.close();
        return placeini;

    }

    @Override
    public LatLng getmyposicion() {
        // Prefers the live fix. Otherwise it calls getInicio once per coordinate, so the full
        // start lookup and any geocoding run twice.
        myposicion = geslocations.myposicion;
        if (myposicion==null){
           Double la = this.getInicio().getLat();
           Double lo = this.getInicio().getLon();
            myposicion = new LatLng(la,lo);
        }
        if (myposicion==null){
            Double la  = Double.parseDouble(myapp.getServicio().getpref("mplat"));
            Double lo  = Double.parseDouble(myapp.getServicio().getpref("mplon"));
            myposicion = new LatLng(la,lo);
        }
        return myposicion;
    }


    //GASOLINERAS ----------------------------------------------------------------------------

    @Override
    public void updategas(Gasolinera g) {
        bdlocations.updategas(g);
    }

    @Override
    public String getIdbdrutasel(GestorRuta r) {

    return bdlocations.getIdbdrutasel(r);

    }

    @Override
    public void updateinforuta(GestorRuta r,String idbd) {

         bdlocations.updateinforuta(r,idbd);

    }

    @Override
    public void delruta(GestorRuta r,String idbd) {
        bdlocations.delruta(r,idbd);
    }

    @Override
    public void setRuta(GestorRuta gr) {
        // Only holds the route in memory. saveRuta also writes it to the database.
        rutaactual = gr;
    }

    @Override
    public GestorRuta getRuta() {
        return rutaactual;
    }

    @Override
    public void setlastgas(List<Gasolinera> g) {
        // Keeps the caller's list object itself, so later changes to that list show through
        // getlastgas.
        gaslist = g;
    }

    @Override
    public List<Gasolinera> getlastgas() {
        return gaslist;
    }

    @Override
    public String getdirection(LatLng latlon) {
        return geslocations.getdir(latlon);
    }

    @Override
    public float getspeed(){
        return geslocations.getspeed();
    }
    @Override
    public PlaceLocation getDestino() {
        // When no DESTINO row exists, placefin keeps whatever it held before: the place from
        // setDestino, or null if none was set.
        Cursor datos = db.rawQuery("SELECT * FROM destinos where "+"clase='DESTINO'", null);
        if (datos.moveToFirst()) {
            //place location destino
            placefin=new PlaceLocation();

            String idcodigo = datos.getString(0);
            dirfin = datos.getString(2);
            double lat = datos.getDouble(3);
            double lon = datos.getDouble(4);
            String tipo= datos.getString(1);

            this.fin=new LatLng(lat,lon);
            this.placefin.setId(idcodigo);
            this.placefin.setLat(lat);
            this.placefin.setLon(lon);
            this.placefin.setDir(dirfin);
        }
        datos.close();

        return placefin ;
    }

    public void saveRuta(GestorRuta rut){

            // The route becomes the current one before LocationsBd stores it.
            this.rutaactual = rut;
            bdlocations.newruta(rut);

    }


    @Override
    public Cursor autotextbuscaBD(String valtx) {
        // The typed text is wrapped for a substring match, so "mad" becomes "%mad%". That pattern
        // is bound to all three placeholders. Station rows are grouped by locality with averaged
        // coordinates, and the UNION also drops duplicate rows across the three tables.
        String patron = "%" + valtx + "%";
        String c ="SELECT _id,loc,avg(lat),avg(lon) FROM GAS where loc like ? group by loc "
                + "UNION SELECT  _id,nombre,lat,lon  FROM favoritos  where nombre like ? "
                + "UNION SELECT  _id,nombre,lat,lon  FROM destinos  where nombre like ? ";
        myapp.tolog("Servicio autocomplet BD " + c);

        return db.rawQuery(c, new String[]{patron, patron, patron});

    }

    @Override
    public void setDestino(PlaceLocation datos) {
        // Keeps the place in memory and inserts a new row. Existing DESTINO rows stay unless
        // setdestino deletes them, and getDestino reads only the first one.
        this.placefin = datos;


        newDestino(datos);

    }

    @Override
    public void newDestino(PlaceLocation datos) {
        // Only the address, type and coordinates are passed on; the place's id is not.
        bdlocations.newdestino(datos.getDir(), datos.getTipo(), datos.getLat(),datos.getLon());

    }

    @Override
    public Cursor getDestinosbycat(String c) {

        // Runs the caller's SQL text unchanged, with no bound arguments.
        return db.rawQuery(c, null);
    }

    @Override
    public void newfavorito(PlaceLocation pl) {
        bdlocations.newfavorito(pl);
    }

    @Override
    public void resetfav() {
        bdlocations.resetfav();
    }

    @Override
    public void deldestino(int id) {
        // Deletes the single saved destination with this numeric _id, whatever its class.
        db.execSQL("DELETE FROM destinos WHERE _id=" + id);
    }

    @Override
    public void delfavorito(int id) {
        db.execSQL("DELETE FROM favoritos WHERE _id=" + id);
    }

    @Override
    public Cursor getradars(String sql) {
        return db.rawQuery(sql, null);
    }

    @Override
    public Cursor getgasBD(String gasquery) {
        return db.rawQuery(gasquery, null);
    }
    @Override
    public Cursor getPreciosBD(String q) {
        return db.rawQuery(q, null);
    }
    @Override
    public Cursor getIncidenciasBd(String fc) {
        return db.rawQuery(fc, null);
    }

    @Override
    public void delalldestinos() {
        // Bulk deletes of destinations, incidents, radars and stations are left to LocationsBd.
        bdlocations.deldestinos();
    }
    @Override
    public Geocoder getGeoCoder() {
        return  geslocations.geoCoder;
    }

    @Override
    public String getPais() {
        return geslocations.pais;
    }

    @Override
    public void updateIncidencia(Incidencia in) {
        bdlocations.updateIncidencia(in);
    }
    @Override
    public void delincidencias() { bdlocations.delincidencias();   }
    @Override
    public void delradars() { bdlocations.delradars(); }
    @Override
    public void delgas() { bdlocations.delgas(); }


    @Override
    public void newgas( String nombre,  String dir,  String loc,  String mun,  String cp,  String prov,  Double lat,  Double lon,  String margen,
                        String horario,  Double gasa,  Double gasanew,  Double gas95,  Double gas98,  Double biodiesel,  Double gasetanol, double distancia){

                // Forwards all seventeen values unchanged and in the same order.
                bdlocations.newgas (  nombre,   dir,   loc,  mun,  cp,  prov,   lat,   lon,  margen,
                         horario,   gasa,   gasanew,   gas95,   gas98,   biodiesel,   gasetanol,  distancia);

    }


    @Override
    public void newradar( Double dlon,  Double dlat,  String id,  String sing,  String via,  String dir){
        bdlocations.newradar( dlon,  dlat,  id,  sing,  via,  dir);
    }








    /**
     * Deletes every INICIO row. The next getInicio then falls back to the live fix or the stored
     * preferences.
     */
    public void setinicio() {
        db.execSQL("DELETE FROM destinos WHERE clase='INICIO'");
    }

    /**
     * Deletes every DESTINO row. After this, getDestino returns the last place held in placefin.
     */
    public void setdestino() {
        db.execSQL("DELETE FROM destinos WHERE clase='DESTINO'");
    }


}
