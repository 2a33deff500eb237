/*
 * Downloads three road-incident feeds in turn, rebuilds each reply as markup that can be queried
 * by tag, and turns every situation element into an Incidencia that is passed to the app's service
 * through updateIncidencia. All the work runs inside the constructor on the calling thread: it
 * shows a progress message, processes the feeds one after another, then logs and reports a
 * completion timestamp to the app. getIncidencias reuses the doc field, first for the raw download
 * and then for the reparsed text. A feed whose download throws is logged and skipped, and the
 * remaining feeds still run.
 */
package weltarex.agt.ecorutas.data.info;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.baseviews.stage.Stage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LoadIncidencias {

    String urleus="http://infocar.dgt.es/datex2/dt-gv/SituationPublication/all/content.xml";
    String urles="http://infocar.dgt.es/datex2/dgt/SituationPublication/all/content.xml";
    String urlcat="http://infocar.dgt.es/datex2/sct/SituationPublication/all/content.xml";
    EcorutasApp myapp;
    Document doc;
    Document doc1;
    Incidencia in;
    final int daytime = 86400000;
    Incidencia ollin;
    Stage stage;
    Radar nuevoradar;
    public LoadIncidencias(Stage stage) {
        this.stage=stage;
        this.myapp=this.stage.myapp;
        this.stage.msgShow("ACTUALIZANDO INCIDENCIAS DGT");
        // Each call blocks until its feed is fetched and processed, so the constructor returns
        // only after all three are done; each feed that downloads also reports its own stamp
        // through onincidencias, before the final one below.
        getIncidencias(urles);
        getIncidencias(urlcat);
        getIncidencias(urleus);

        // The stamp is formatted with the default locale and time zone, so month and zone names
        // follow the machine's settings.
        String act= new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").format(new Date());
        stage.tolog("conexion dgt incidencias fin "+act);
        myapp.onincidencias(act);

    }

    /**
     * The parameter shadows the urles field of the same name, so each call reads the URL it is
     * given.
     */
    private void getIncidencias(String urles) {
        Elements nodeLista;
        String predoc=null;
        try {
            // With ignoreHttpErrors an error status is parsed as an ordinary reply instead of
            // throwing, and the timeout is in milliseconds, so a download may wait up to 100
            // seconds.
            doc = Jsoup.connect(urles)
                    .userAgent("Mozilla/5.0")
                    .timeout(100000)
                    .ignoreHttpErrors(true)
                    .get();

            // unescape the embedded XML and strip the namespace prefixes so the tags can be queried
            predoc = doc.toString().replaceAll("&lt;","<")
                        .replaceAll("&gt;",">")
                        .replaceAll("_0:","")
                        .replaceAll("!--","/")
                        .replaceAll("-->",">\n")
                        .replaceAll("_0:","");

            stage.tolog("conexion dgt incidencias ok");

        } catch (IOException e) {
            stage.tolog("conexion dgt incidencias fail "+e.getLocalizedMessage());
            e.printStackTrace();

        }

        // predoc stays null only when the download threw, so a failed feed adds no records and
        // reports no stamp.
        if (predoc!=null) {

            // The HTML parser lowercases tag names and jsoup matches tag queries without regard to
            // case, so both the lowercase and the camel-case names used below find the elements.
            doc= Jsoup.parse(predoc);
            nodeLista = doc.getElementsByTag("situation");
            stage.tolog("conexion dgt incidencias total"+nodeLista.size());

        for (int s=0;s<nodeLista.size();s++) {

                Element e= nodeLista.get(s);
                // This local shadows the in field; each situation gets a fresh object.
                Incidencia in=new Incidencia();

                // getElementsByTag includes the element it is called on, so this reads the id of e
                // itself first.
                in.setIdnodo(e.getElementsByTag("situation").attr("id"));
                in.setTipo(e.getElementsByTag("situationrecord").attr("xsi:type"));
                in.setDate(e.getElementsByTag("situationrecordcreationtime").text());
                in.setImpacto(e.getElementsByTag("impactontraffic").text());
                in.setGroupOfLocationstipo(e.getElementsByTag("locationcontainedingroup").attr("xsi:type"));
                in.setGroupOfLocations(e.getElementsByTag("locationcontainedingroup").select("tpegLocationType").text());
                String d=e.getElementsByTag("delaysType").text();
                // A missing delays value is stored as "not" rather than as an empty string.
                if (d.isEmpty())
                    d="not";
                in.setDelaysType(d);
                in.setDirectionRelative(e.getElementsByTag("directionRelative").text());
                in.setTpegDirection(e.getElementsByTag("locationcontainedingroup").select("tpegDirection").text());

                // text() joins several matching elements with spaces, so only the part before the
                // first space is kept; for "40.41 40.52" the latitude becomes 40.41. The "to"
                // point fills point A and the "from" point fills point B.
                String lat=e.getElementsByTag("to").select("latitude").text();
                if (lat!=null && lat.length()>0) {
                    int sp=lat.indexOf(" ");
                    if (sp > 0)
                        in.setPointalat(Double.valueOf(lat.substring(0, sp)));
                    else
                        in.setPointalat(Double.valueOf(lat));
                }
                String lon=e.getElementsByTag("to").select("longitude").text();
                if (lon!=null && lon.length()>0) {
                    int sp=lon.indexOf(" ");
                    if (sp > 0)
                        in.setPointalon(Double.valueOf(lon.substring(0, sp)));
                    else
                        in.setPointalon(Double.valueOf(lon));
                }
                String latb=e.getElementsByTag("from").select("latitude").text();
                if (latb!=null && latb.length()>0) {
                    int sp=latb.indexOf(" ");
                    if (sp > 0)
                        in.setPointblat(Double.valueOf(latb.substring(0, sp)));
                    else
                        in.setPointblat(Double.valueOf(latb));
                }
                String lonb=e.getElementsByTag("from").select("longitude").text();
                if (lonb!=null && lonb.length()>0) {
                    int sp=lonb.indexOf(" ");
                    if (sp > 0)
                        in.setPointblon(Double.valueOf(lonb.substring(0, sp)));
                    else
                        in.setPointblon(Double.valueOf(lonb));
                }
                // The lookups and prints up to the primary road only write diagnostics to standard
                // output; id is reused as a scratch string.
                String id= e.getElementsByTag("locationcontainedingroup").attr("xsi:type");
                System.out.println("Inciencia id "+s+" --- "+id);
                id= e.getElementsByTag("tpegdirection").text();
                System.out.println("Inciencia id "+s+" tpegdirection "+id);
                id= e.getElementsByTag("tpeglocationtype").text();
                System.out.println("Inciencia id "+s+" tpeglocationtype "+id);
                id= e.getElementsByTag("to").text();
                System.out.println("Inciencia id "+s+" inicio "+id);
                id= e.getElementsByTag("to").select("latitude").text();
                System.out.println("Inciencia id "+s+" inicio lat"+id);
                // Road data is built as "road;distance" for each location; a primary A-1 at 12 and
                // a secondary A-1 at 15 give the roadName "A-1;12|A-1;15", and absent values leave
                // empty fields such as ";|;".
                String radareA = e.getElementsByTag("referencepointprimarylocation").select("roadnumber").text();
                radareA=radareA+";"+e.getElementsByTag("referencepointprimarylocation").select("referencepointdistance").text();
                System.out.println("Inciencia id "+s+" inicio road"+radareA);
                String radareB=e.getElementsByTag("referencepointsecondarylocation").select("roadnumber").text();
                radareB=radareB+";"+e.getElementsByTag("referencepointsecondarylocation").select("referencepointdistance").text();
                System.out.println("Inciencia id "+s+" road"+radareB);
                if (radareA!=null)
                    in.setRoadName(radareA);

                if (radareB!=null)
                    in.setRoadName(in.getRoadName()+"|"+radareB);

               System.out.println("Inciencia id "+s+"road in"+in.getRoadName());

                // The area text pairs the primary location with the "to" descriptor and the
                // secondary with the "from" descriptor, in the same "a;b|c;d" layout as the road
                // name.
                String adareA = e.getElementsByTag("referencepointprimarylocation").select("administrativearea").text();
                adareA=adareA+";"+e.getElementsByTag("to").select("descriptor").text();
                String adareB=e.getElementsByTag("referencepointsecondarylocation").select("administrativearea").text();
                adareB=adareB+";"+e.getElementsByTag("from").select("descriptor").text();

                if (adareA!=null)
                    in.setAdarea(adareA);

                if (adareB!=null)
                    in.setAdarea(in.getAdarea()+"|"+adareB);

                myapp.getServicio().updateIncidencia(in);
                System.out.println("Inciencia id "+s+"area"+in.getAdarea());
                stage.tolog("nueva incidencia "+s+ in.getIdnodo());
            }

            // This stamp is reported once per feed that downloaded, even when it held no
            // situations.
            String act= new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").format(new Date());
            myapp.onincidencias(act);

        }

    }
}
