/*
 * One speed camera as read from the radar feed: every field is kept as the feed's text until the
 * loader stores the radar.
 */
package weltarex.agt.ecorutas.data.info;

public class Radar {

    String id;
    String lat;
    String lon;
    String via;
    String dir;
    String sing;

    public void setid(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setlat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setlon(String lon) {
        this.lon = lon;
    }

    public String getLon() {
        return lon;
    }

    public void setnamevia(String via) {
        this.via = via;
    }

    public String getVia() {
        return via;
    }

    public void setdir(String dir) {
        this.dir = dir;
    }

    public String getDir() {
        return dir;
    }

    public void setsing(String sing) {
        this.sing = sing;
    }

    public String getSing() {
        return sing;
    }
}
