/*
 * Holds one fuel station record as a serializable bean: its name, address parts, coordinates kept
 * both as text and as Double, margin, opening hours, six fuel prices, a distance and one selected
 * price. Every field is package-private and paired with a getter and setter that read or store it
 * without checks or conversion, so nothing here keeps the text and numeric coordinates, or the
 * price fields, in step with each other.
 */
package weltarex.agt.ecorutas.data.gas;

import java.io.Serializable;

public class Gasolinera implements Serializable {
    /**
     * Capitalised unlike the other fields; its setter assigns it without "this." because the
     * parameter name differs in case.
     */
    String Nombre;
    String idbd;
    String dir;
    String loc;
    String mun;
    String cp;
    String prov;
    /**
     * Text form of the latitude; slon plays the same role for lon.
     */
    String slat;
    Double lat;
    String slon;
    Double lon;
    String margen;
    String horario;
    /**
     * Prices are boxed Double, so an unset price reads as null and unboxing it into a double
     * throws NullPointerException.
     */
    Double gasa;
    Double gasanew;
    Double gas95;
    Double gas98;
    Double biodiesel;
    Double gasetanol;
    Double distancia;
    /**
     * Primitive unlike the other numbers, so it starts at 0.0 and getPreciosel never returns null.
     */
    double preciosel;

    public String getNombre() {
        return Nombre;
    }

    public void setNombre(String nombre) {
        Nombre = nombre;
    }

    public double getPreciosel() {
        return preciosel;
    }

    public void setPreciosel(double preciosel) {
        this.preciosel = preciosel;
    }

    public String getIdbd() {
        return idbd;
    }

    public void setIdbd(String idbd) {
        this.idbd = idbd;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getMun() {
        return mun;
    }

    public void setMun(String mun) {
        this.mun = mun;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getSlat() {
        return slat;
    }

    public void setSlat(String slat) {
        this.slat = slat;
    }

    /**
     * lat and lon stay null until set, so callers doing arithmetic with them must check first.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public String getSlon() {
        return slon;
    }

    public void setSlon(String slon) {
        this.slon = slon;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getMargen() {
        return margen;
    }

    public void setMargen(String margen) {
        this.margen = margen;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public Double getGasa() {
        return gasa;
    }

    public void setGasa(Double gasa) {
        this.gasa = gasa;
    }

    public Double getGasanew() {
        return gasanew;
    }

    public void setGasanew(Double gasanew) {
        this.gasanew = gasanew;
    }

    public Double getGas95() {
        return gas95;
    }

    public void setGas95(Double gas95) {
        this.gas95 = gas95;
    }

    public Double getGas98() {
        return gas98;
    }

    public void setGas98(Double gas98) {
        this.gas98 = gas98;
    }

    public Double getBiodiesel() {
        return biodiesel;
    }

    public void setBiodiesel(Double biodiesel) {
        this.biodiesel = biodiesel;
    }

    public Double getGasetanol() {
        return gasetanol;
    }

    public void setGasetanol(Double gasetanol) {
        this.gasetanol = gasetanol;
    }

    public Double getDistancia() {
        return distancia;
    }

    public void setDistancia(Double distancia) {
        this.distancia = distancia;
    }
}
