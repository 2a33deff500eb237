/*
 * Holds one traffic incident as a serializable bean: its date, type, impact, area, road, reference
 * point distance, relative direction, delay type, validity and node id, two end points, a location
 * group with its type, and the tpegDirection and tpeglinearLocation values. Only the four point
 * coordinates are numbers (Double). Everything else, including the date and validity, stays text.
 * The getters and setters store and return values unchanged, with no parsing or checks.
 */
package weltarex.agt.ecorutas.data.info;

import java.io.Serializable;

public class Incidencia implements Serializable {
    String date;
    String tipo;
    String impacto;
    String adarea;
    String roadName;
    /**
     * The distance is kept as text, so no unit or number format is enforced here.
     */
    String referencePointDistance;
    String directionRelative;
    String delaysType;
    String valid;
    String idnodo;
    /**
     * Points A and B each take two fields, pointalat with pointalon and pointblat with pointblon;
     * the declaration order groups the latitudes together, not the points.
     */
    Double pointalat;
    Double pointblat;
    Double pointalon;
    Double pointblon;
    /**
     * groupOfLocationstipo holds the type that goes with this group; the two are set separately
     * and nothing ties them together.
     */
    String groupOfLocations;
    String groupOfLocationstipo;
    String tpegDirection;
    String tpeglinearLocation;


    public String getIdnodo() {
        return idnodo;
    }

    public void setIdnodo(String idnodo) {
        this.idnodo = idnodo;
    }

    public String getValid() {
        return valid;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImpacto() {
        return impacto;
    }

    public void setImpacto(String impacto) {
        this.impacto = impacto;
    }

    public String getAdarea() {
        return adarea;
    }

    public void setAdarea(String adarea) {
        this.adarea = adarea;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getReferencePointDistance() {
        return referencePointDistance;
    }

    public void setReferencePointDistance(String referencePointDistance) {
        this.referencePointDistance = referencePointDistance;
    }

    public String getDirectionRelative() {
        return directionRelative;
    }

    public void setDirectionRelative(String directionRelative) {
        this.directionRelative = directionRelative;
    }

    public String getDelaysType() {
        return delaysType;
    }

    public void setDelaysType(String delaysType) {
        this.delaysType = delaysType;
    }

    /**
     * Each coordinate is a boxed Double, so a point never set returns null here, and unboxing it
     * throws NullPointerException.
     */
    public Double getPointalat() {
        return pointalat;
    }

    public void setPointalat(Double pointalat) {
        this.pointalat = pointalat;
    }

    public Double getPointblat() {
        return pointblat;
    }

    public void setPointblat(Double pointblat) {
        this.pointblat = pointblat;
    }

    public Double getPointalon() {
        return pointalon;
    }

    public void setPointalon(Double pointalon) {
        this.pointalon = pointalon;
    }

    public Double getPointblon() {
        return pointblon;
    }

    public void setPointblon(Double pointblon) {
        this.pointblon = pointblon;
    }

    public String getGroupOfLocations() {
        return groupOfLocations;
    }

    public void setGroupOfLocations(String groupOfLocations) {
        this.groupOfLocations = groupOfLocations;
    }

    public String getGroupOfLocationstipo() {
        return groupOfLocationstipo;
    }

    public void setGroupOfLocationstipo(String groupOfLocationstipo) {
        this.groupOfLocationstipo = groupOfLocationstipo;
    }

    public String getTpegDirection() {
        return tpegDirection;
    }

    public void setTpegDirection(String tpegDirection) {
        this.tpegDirection = tpegDirection;
    }

    public String getTpeglinearLocation() {
        return tpeglinearLocation;
    }

    public void setTpeglinearLocation(String tpeglinearLocation) {
        this.tpeglinearLocation = tpeglinearLocation;
    }
}
