/*
 * Downloads a list of radar locations, walks the children of its first payloadPublication element
 * as raw text, and builds Radar objects field by field, handing each one to the app's service
 * through newradar. The radar under construction lives in the nuevoradar field: an id node starts
 * a new Radar, the coordinate, road and direction nodes fill it, and a singularity node completes
 * it and stores it, so the order of nodes in the feed decides what is saved. The refresh stamp and
 * the done message are reported only when the walk ends without an IOException or
 * IndexOutOfBoundsException. The constructor only wires the stage and the app; loadradar does the
 * work.
 */
package weltarex.agt.ecorutas.data.info;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.baseviews.stage.Stage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LoaderRadars {

        String url="http://infocar.dgt.es/datex2/dgt/PredefinedLocationsPublication/radares/content.xml";
        EcorutasApp myapp;
        Document doc;
        Document doc1;
        Radar nuevoradar;
        Stage stage;

    /**
     * No download happens here; the caller must call loadradar afterwards.
     */
    public LoaderRadars(Stage stage) {
        this.stage=stage;
        this.myapp=this.stage.myapp;
    }

    /**
     * Runs synchronously on the caller's thread and can wait up to the 100-second timeout.
     */
    public void loadradar() {
        try  {
                doc = Jsoup.connect(url)
                        .userAgent("Mozilla/5.0")
                        .timeout(100000)
                        .ignoreHttpErrors(true)
                        .get();
                stage.tolog("conexion dgt radares");
                // Assumes at least one payloadPublication element; an empty result makes get(0)
                // throw IndexOutOfBoundsException, handled below as a failed download.
                Elements nodeLista= doc.getElementsByTag("payloadPublication");

                // childNodeSize counts every child node, text and comment nodes included, so many
                // iterations match none of the checks below.
                for(int s=0;s<nodeLista.get(0).childNodeSize();s++) {
                    stage.tolog("_______nodo"+s);
                    // The node is read as its markup string, where the fields appear escaped,
                    // which is why the value is found after the text "gt;".
                    String primerNodo= nodeLista.get(0).childNode(s).toString();

                    // each child node carries one escaped field; its value follows the last "gt;"
                    if (primerNodo!=null &&
                            primerNodo.contains("predefinedLocation id") &&
                            !primerNodo.contains("<!--_0:"))
                         {
                             // The value is everything after the last "gt;", so a node such as
                             // "...&gt;1234" yields "1234"; with no "gt;" the index becomes 2 and
                             // nearly the whole node is kept.
                             String idnodo= primerNodo.substring(primerNodo.lastIndexOf("gt;")+3,
                                     primerNodo.length());

                             if (idnodo!=null && idnodo.length()>0) {
                                 System.out.println("Nodo id "+idnodo);
                                 nuevoradar=new Radar();
                                 nuevoradar.setid(idnodo);
                             }
                    }

                    // Each branch below applies the same extraction and skips nodes containing
                    // "<!--_0:", but changes a radar that an earlier id node must already have
                    // created.
                    if (primerNodo!=null &&
                            primerNodo.contains("latitude") &&
                            !primerNodo.contains("<!--_0:"))
                        {
                        String lat= primerNodo.substring(primerNodo.lastIndexOf("gt;")+3,
                                    primerNodo.length());

                            if (lat!=null && lat.length()>0) {
                                System.out.println("Nodo lat "+lat);
                                nuevoradar.setlat(lat);
                            }
                    }

                    if (primerNodo!=null &&
                            primerNodo.contains("longitude") &&
                            !primerNodo.contains("<!--_0:"))
                        {
                        String lon= primerNodo.substring(primerNodo.lastIndexOf("gt;")+3,
                                    primerNodo.length());

                            if (lon!=null && lon.length()>0) {
                               System.out.println("Nodo lon "+lon);
                                nuevoradar.setlon(lon);
                            }
                         }

                    if (primerNodo!=null &&
                            primerNodo.contains("roadNumber") &&
                            !primerNodo.contains("<!--_0:"))
                        {

                            String via= primerNodo.substring(primerNodo.lastIndexOf("gt;")+3,
                                    primerNodo.length());

                            if (via!=null && via.length()>0) {
                                System.out.println("Nodo via "+via);
                                nuevoradar.setnamevia(via);
                            }
                        }

                    if (primerNodo!=null &&
                            primerNodo.contains("directionRelative") &&
                            !primerNodo.contains("<!--_0:"))
                    {

                        String dir= primerNodo.substring(primerNodo.lastIndexOf("gt;")+3,
                                primerNodo.length());

                        if (dir!=null && dir.length()>0) {
                            System.out.println("Nodo dir "+dir);
                            nuevoradar.setdir(dir);
                        }
                    }

                    // singularity is the last field of a radar, so the radar is stored here
                    if (primerNodo!=null &&
                            primerNodo.contains("singularity") &&
                            !primerNodo.contains("<!--_0:"))
                    {
                        String sing= primerNodo.substring(primerNodo.lastIndexOf("gt;")+3,
                                primerNodo.length());

                        if (sing!=null && sing.length()>0) {
                              System.out.println("Nodo sing "+sing);
                              nuevoradar.setsing(sing);
                              // Coordinates are kept as strings until this point; note that
                              // newradar receives the longitude before the latitude.
                              Double dlat=Double.parseDouble(nuevoradar.getLat());
                              Double dlon=Double.parseDouble(nuevoradar.getLon());
                              myapp.getServicio().newradar(dlon, dlat, nuevoradar.getId(), nuevoradar.getSing(), nuevoradar.getVia(),nuevoradar.getDir());
                              System.out.println("nuevo radar in bd " );
                                stage.tolog("nuevo radar in bd"+nuevoradar.getId());
                        }
                    }
                 // Clearing doc does not end the loop, because nodeLista keeps its own references
                 // to the parsed elements.
                 doc=null;
                }
            } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }

                // Reached only when the download succeeded; a failed one keeps the old stamp.
                String act= new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzz").format(new Date());
                myapp.onradars(act);
                // The message is shown only after the new stamp has been passed to the app.
                stage.msgShow("RADARES DGT ACTUALIZADAS");

    }
}
