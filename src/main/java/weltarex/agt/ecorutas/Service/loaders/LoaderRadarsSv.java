/*
 * Downloads a radar-location XML feed and walks the direct children of the first
 * payloadPublication element, matching each child's serialized text by substring. An id node
 * starts a new Radar held in nuevoradar. Later latitude, longitude, road, direction and
 * singularity nodes fill it, and the singularity node completes it and stores it through newradar,
 * so the walk depends on the fields arriving in this order. The constructor only keeps references;
 * loadradar does the work, and it sets the timestamp only after a full walk.
 */
package weltarex.agt.ecorutas.Service.loaders;

import weltarex.agt.ecorutas.EcorutasApp;
import weltarex.agt.ecorutas.Service.ServiceBoot;
import weltarex.agt.ecorutas.data.info.Radar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LoaderRadarsSv {

    ServiceBoot service;
    EcorutasApp myapp;

    public LoaderRadarsSv(ServiceBoot service) {
        this.service=service;
        myapp=service.myapp;
    }



    Document doc;
    Document doc1;
    Radar nuevoradar;
    String url="http://infocar.dgt.es/datex2/dgt/PredefinedLocationsPublication/radares/content.xml";

    public void loadradar(){

        try {
            doc = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0").timeout(100000).ignoreHttpErrors(true).get();
            service.tolog("conexion dgt radares");
            // Assumes at least one payloadPublication element; an empty or error page makes get(0)
            // throw IndexOutOfBoundsException, handled below as a failed download.
            Elements nodeLista = doc.getElementsByTag("payloadPublication");
            // childNodeSize also counts text and comment nodes, so many steps match none of the
            // checks below.
            for (int s = 0; s < nodeLista.get(0).childNodeSize(); s++) {
                service.tolog("_______nodo"+s);
                // Nodes whose text contains "<!--_0:" are skipped by every check below.
                String primerNodo = nodeLista.get(0).childNode(s).toString();
                if(primerNodo!=null && primerNodo.contains("predefinedLocation id") && !primerNodo.contains("<!--_0:")){
                    // The value is the text after the last "gt;" in the serialized node, for
                    // example "...&gt;40.41" gives "40.41".
                    String idnodo=primerNodo.substring(primerNodo.lastIndexOf("gt;")+3, primerNodo.length());
                    if(idnodo!=null && idnodo.length()>0) {
                        System.out.println("Nodo id " + idnodo);
                        // A new Radar is made only here; the fields that follow attach to it until
                        // the next id node.
                        nuevoradar=new Radar();
                        nuevoradar.setid(idnodo);
                    }
                }

                if(primerNodo!=null && primerNodo.contains("latitude") && !primerNodo.contains("<!--_0:")){
                    String lat=primerNodo.substring(primerNodo.lastIndexOf("gt;")+3, primerNodo.length());
                    if(lat!=null && lat.length()>0) {
                        System.out.println("Nodo lat " + lat);
                        nuevoradar.setlat(lat);
                    }
                }
                if(primerNodo!=null && primerNodo.contains("longitude") && !primerNodo.contains("<!--_0:") ){
                    String lon=primerNodo.substring(primerNodo.lastIndexOf("gt;")+3, primerNodo.length());
                    if(lon!=null && lon.length()>0) {
                        System.out.println("Nodo lon " + lon);
                        nuevoradar.setlon(lon);
                    }
                }
                if(primerNodo!=null && primerNodo.contains("roadNumber") && !primerNodo.contains("<!--_0:") ){
                    String via=primerNodo.substring(primerNodo.lastIndexOf("gt;")+3, primerNodo.length());
                    if(via!=null && via.length()>0){
                        System.out.println("Nodo via "+via);
                        nuevoradar.setnamevia(via);
                    }
                }


                if(primerNodo!=null && primerNodo.contains("directionRelative")  && !primerNodo.contains("<!--_0:")){
                    String dir=primerNodo.substring(primerNodo.lastIndexOf("gt;")+3, primerNodo.length());
                    if(dir!=null && dir.length()>0){
                        System.out.println("Nodo dir "+dir);
                        nuevoradar.setdir(dir);
                    }
                }

                // Singularity is treated as the last field of a radar, so reaching it parses the
                // stored coordinates and saves the record.
                if(primerNodo!=null && primerNodo.contains("singularity")  && !primerNodo.contains("<!--_0:")  ){
                    String sing=primerNodo.substring(primerNodo.lastIndexOf("gt;")+3, primerNodo.length());
                    if(sing!=null && sing.length()>0){
                        System.out.println("Nodo sing "+sing);
                        nuevoradar.setsing(sing);
                        //Save BD
                        Double dlat=Double.parseDouble(nuevoradar.getLat());
                        Double dlon=Double.parseDouble(nuevoradar.getLon());

                        // newradar takes the longitude first, then the latitude.
                        myapp.getServicio().newradar(dlon,dlat,nuevoradar.getId(),nuevoradar.getSing(),
                                nuevoradar.getVia(),nuevoradar.getDir());
                        System.out.println("nuevo radar in bd ");
                        service.tolog("nuevo radar in bd"+nuevoradar.getId()+"");

                    }

                }
                // nodeLista was taken before this point, so clearing the document reference inside
                // the loop does not stop the walk.
                doc=null;

            }
        } catch (IOException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return;
        }

        // The radar timestamp is set only when the download succeeded.
        String act= new SimpleDateFormat ("dd MMM yyyy HH:mm:ss zzz").format(new Date());
        myapp.onradars(act);
    }

}
