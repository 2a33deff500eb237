/*
 * Fetches three traffic-situation XML feeds one after another, all inside the constructor, so
 * building this object does all the network work. For each feed, escaped markup is rewritten into
 * real tags and the text is parsed again. Each situation element then becomes an Incidencia that
 * is passed to updateIncidencia. onincidencias is called after each feed that returned text and
 * once more at the end, so one construction sends up to four timestamps. The doc field is reused
 * by every fetch and replaced by each reparse.
 */
package weltarex.agt.ecorutas.Service.loaders;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.Service.ServiceBoot;
import weltarex.agt.ecorutas.data.info.Incidencia;
import weltarex.agt.ecorutas.data.info.Radar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LoadIncidenciasSv {

    Document doc;
    Document doc1;
    Radar nuevoradar;
    String urlcat="http://infocar.dgt.es/datex2/sct/SituationPublication/all/content.xml";
    String urleus="http://infocar.dgt.es/datex2/dt-gv/SituationPublication/all/content.xml";
    String urles="http://infocar.dgt.es/datex2/dgt/SituationPublication/all/content.xml";
    Incidencia ollin, in;
    ServiceBoot service;
    EcorutasApp myapp;
    /**
     * One day in milliseconds: 24 × 3600 × 1000.
     */
    final int daytime=86400000;


    public LoadIncidenciasSv(ServiceBoot service) {
        this.service=service;
        myapp=service.myapp;
        // The feeds load in this order. A failed download only logs, and the next feed still
        // loads.
        getIncidencias(urles);
        getIncidencias(urlcat);
        getIncidencias(urleus);

        // This final timestamp is sent even if all three feeds failed.
        String act= new SimpleDateFormat ("dd MMM yyyy HH:mm:ss zzz").format(new Date());
        service.tolog("conexion dgt incidencias fin "+act);
        myapp.onincidencias(act);

    }

    /**
     * The parameter hides the field of the same name, so the URL passed in is the one fetched.
     */
    private void getIncidencias(String urles) {
        String predoc=null;
        try {
            doc = Jsoup.connect(urles)
                    .userAgent("Mozilla/5.0").timeout(100000).ignoreHttpErrors(true).get();
            // The parsed page is turned back into text, and the escaped angle brackets, the "_0:"
            // prefixes and the comment markers are rewritten. This lets the second parse read as
            // elements the markup that the first parse kept as text or comments.
            predoc = doc.toString()
                    .replaceAll("&lt;", "<").replaceAll("&gt;", ">").
                            replaceAll("_0:", "").replaceAll("!--", "/").replaceAll("-->", ">\n").
                            replaceAll("_0:", "");

            service.tolog("conexion dgt incidencias ok");
        } catch (IOException e) {
            service.tolog("conexion dgt incidencias fail "+e.getLocalizedMessage());
            e.printStackTrace();
        }

        if (predoc != null) {
            // Jsoup.parse uses the HTML parser, which lowercases tag names; this is why most
            // lookups use lowercase names.
            doc = Jsoup.parse(predoc);
            Elements nodeLista = doc.getElementsByTag("situation");
            service.tolog("conexion dgt incidencias total" + nodeLista.size());
            for (int s = 0; s < nodeLista.size(); s++) {
                Element e = nodeLista.get(s);
                Incidencia in = new Incidencia();
                // getElementsByTag includes e itself, so this reads the id attribute of the
                // situation element itself.
                in.setIdnodo(e.getElementsByTag("situation").attr("id"));
                in.setTipo(e.getElementsByTag("situationrecord").attr("xsi:type"));
                in.setDate(e.getElementsByTag("situationrecordcreationtime").text());
                in.setImpacto(e.getElementsByTag("impactontraffic").text());
                in.setGroupOfLocationstipo(e.getElementsByTag("locationcontainedingroup").attr("xsi:type"));
                in.setGroupOfLocations(e.getElementsByTag("locationcontainedingroup")
                        .select("tpegLocationType").text());
                // text() returns an empty string, not null, when the tag is missing.
                String d = e.getElementsByTag("delaysType").text();
                // Stores a fixed marker instead of an empty string for a situation with no delay
                // type.
                if (d.isEmpty()) d = "not";
                in.setDelaysType(d);
                in.setDirectionRelative(e.getElementsByTag("directionRelative").text());
                in.setTpegDirection(e.getElementsByTag("locationcontainedingroup").select("tpegDirection").text());
// coordenadas posición
                String lat = e.getElementsByTag("to").select("latitude").text();
                if (lat != null && lat.length() > 0) {
                    int sp = lat.indexOf(" ");
                    if (sp > 0) {
                        in.setPointalat(Double.valueOf(lat.substring(0, sp)));
                    } else in.setPointalat(Double.valueOf(lat));
                }
                String lon = e.getElementsByTag("to").select("longitude").text();
                if (lon != null && lon.length() > 0) {
                    int sp = lon.indexOf(" ");
                    if (sp > 0) {
                        in.setPointalon(Double.valueOf(lon.substring(0, sp)));
                    } else in.setPointalon(Double.valueOf(lon));
                }

                String latb = e.getElementsByTag("from").select("latitude").text();
                if (latb != null && latb.length() > 0) {
                    int sp = latb.indexOf(" ");
                    if (sp > 0) {
                        in.setPointblat(Double.valueOf(latb.substring(0, sp)));
                    } else in.setPointblat(Double.valueOf(latb));
                }
                String lonb = e.getElementsByTag("from").select("longitude").text();
                if (lonb != null && lonb.length() > 0) {
                    int sp = lonb.indexOf(" ");
                    if (sp > 0) {
                        in.setPointblon(Double.valueOf(lonb.substring(0, sp)));
                    } else in.setPointblon(Double.valueOf(lonb));
                }

                // id is reused here only for console output; none of these prints change the
                // stored record.
                String id = e.getElementsByTag("locationcontainedingroup").attr("xsi:type");
                System.out.println("Inciencia id " + s + " --- " + id);
                id = e.getElementsByTag("tpegdirection").text();
                System.out.println("Inciencia id " + s + " tpegdirection " + id);
                id = e.getElementsByTag("tpeglocationtype").text();
                System.out.println("Inciencia id " + s + " tpeglocationtype " + id);
                id = e.getElementsByTag("to").text();
                System.out.println("Inciencia id " + s + " inicio " + id);
                id = e.getElementsByTag("to").select("latitude").text();
                System.out.println("Inciencia id " + s + " inicio lat" + id);
                // Builds "road;distance" for each reference point, for example "A-6;23.5". text()
                // never returns null, so both null checks below pass and a situation with neither
                // point gets the road name ";|;".
                String radareA = e.getElementsByTag("referencepointprimarylocation").select("roadnumber").text() +
                        ";" + e.getElementsByTag("referencepointprimarylocation").select("referencepointdistance").text();
                System.out.println("Inciencia id " + s + " inicio road" + radareA);
                String radareB = e.getElementsByTag("referencepointsecondarylocation").select("roadnumber").text() +
                        ";" + e.getElementsByTag("referencepointsecondarylocation").select("referencepointdistance").text();
                System.out.println("Inciencia id " + s + " road" + radareB);
                if (radareA != null) in.setRoadName(radareA);
                if (radareB != null) in.setRoadName(in.getRoadName() + "|" + radareB);
                System.out.println("Inciencia id " + s + "road in" + in.getRoadName());

                // Pairs each administrative area with the descriptor of its point: the primary
                // location with "to" and the secondary with "from", joined with "|" in the same
                // way as the road name.
                String adareA = e.getElementsByTag("referencepointprimarylocation")
                        .select("administrativearea").text() + ";" + e.getElementsByTag("to")
                        .select("descriptor").text();
                String adareB = e.getElementsByTag("referencepointsecondarylocation")
                        .select("administrativearea").text() + ";"
                        + e.getElementsByTag("from").select("descriptor").text();
                if (adareA != null) in.setAdarea(adareA);
                if (adareB != null) in.setAdarea(in.getAdarea() + "|" + adareB);
                // añadir in
                myapp.getServicio().updateIncidencia(in);
                System.out.println("Inciencia id " + s + "area" + in.getAdarea());
                service.tolog("nueva incidencia " + s + in.getIdnodo());
            }
            // Timestamp for this feed only, sent when its download produced text.
            String act= new SimpleDateFormat ("dd MMM yyyy HH:mm:ss zzz").format(new Date());
            myapp.onincidencias(act);
        }
    }

}
