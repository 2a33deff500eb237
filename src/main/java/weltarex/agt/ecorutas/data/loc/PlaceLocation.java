/*
 * Serializable holder for one place: address text, latitude, longitude, an id and a tipo label
 * such as the "INICIO" set by GestorLocations. lat and lon are boxed Doubles, so their getters
 * return null until the setters run.
 */
package weltarex.agt.ecorutas.data.loc;

import java.io.Serializable;

public class PlaceLocation implements Serializable {

    private String dir;
    private Double lat;
    private Double lon;

    private String Id;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String t) {
        tipo = t;
    }

    private String tipo;

    public void setDir(String dir) {
        this.dir = dir;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getDir() {
        return dir;
    }

    public Double getLat() {
        return lat;
    }
    public Double getLon() {
        return lon;
    }

    public void setId(String idcodigo) {
        Id = idcodigo;
    }

    public String getId() {
        return Id;
    }
}
