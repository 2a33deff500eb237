/*
 * Serializable data object for one route. It holds the start and end addresses and coordinates,
 * the raw route text, the number of alternatives, the chosen option, the distance, a cost, a name,
 * an id and a class. It only has plain setters and getters and validates nothing, so numbers stay
 * 0 and strings null until they are set.
 */
package weltarex.agt.ecorutas.data.rutas;

import java.io.Serializable;
import java.util.Date;

/**
 * Representa una RUTA.
 * DATA ruta objet
 */

public class GestorRuta implements Serializable {
    /**
     * Set to the moment the object is constructed; this class has no accessor for it.
     */
    Date hoy = new Date();

    /**
     * Raw route text exactly as passed to setDataRuta; null until then.
     */
    String allrutadata = null;
    /**
     * Written by setAlternatives and read through getNumrutas.
     */
    int numrutas = 0;

    double lati;
    double loni;
    double latf;
    double lonf;
    public String getAllrutadata() {
        return allrutadata;
    }

    public int getNumrutas() {
        return numrutas;
    }

    private int optionruta = 0;

    int distanciakm = 0;

    String dirinicio;
    String dirfin;

    private int costeviaje = 0;


    public String getDirinicio() {
        return dirinicio;
    }

    public String getDirfin() {
        return dirfin;
    }

    public double getLati() { return lati;}
    public double getLoni() { return loni;}


    public double getLatf() { return latf;}
    public double getLonf() { return lonf;}

    public int getOptionruta() { return optionruta;}

    public int getDistanciakm() {return distanciakm;}


    public int getCosteviaje() {
        return costeviaje;
    }

    public void setDataRuta(String allruta){
        allrutadata=allruta;

    }

    public void setAlternatives(int n){
        numrutas=n;
    }

    public void setDirIni(String diri){
        this.dirinicio=diri;
    }

    public void setDirFin(String dirf){
        this.dirfin=dirf;
    }

    public void setLatIni(double latitude){
        this.lati=latitude;
    }

    public void setLonIni(double longitude){
        this.loni=longitude;
    }

    public void setLatFin(double latitude){
        this.latf=latitude;
    }

    public void setLonFin(double longitude){
        this.lonf=longitude;
    }

    public void setOptionRuta(int option){
        optionruta=option;
    }

    /**
     * Stored as an int, so the caller must round or truncate any fractional distance before
     * passing it.
     */
    public void setDistancia(int i) {
        this.distanciakm=i;
    }

    public void setCoste(int coste) {
        this.costeviaje=coste;
    }

    public void setName(String s){
        this.name=s;
    }

    public String getName(){
        return name;
    }
    private String name;

    public void setId(int id) {
        this.id = id;
    }
private int id;
    public void setClase(int clase) {
        Clase = clase;
    }

    private int Clase;

    public int getId() {
        return id;
    }



    public int getClase() {
        return Clase;
    }
}
