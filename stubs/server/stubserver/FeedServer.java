// Stand-in server for the public feeds (DGT DATEX radars and incidents, the fuel price service)
// and for the Google Directions web service, which can't be reached here. It listens on
// 127.0.0.1 ports 80 and 443 (self-signed certificate in stubs/stubserver.p12); stubs/hosts points
// the app's host names at it. Feeds are files under a data folder, found by the request's path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class FeedServer implements HttpHandler {

    private static final char[] PASSWORD = "ecorutas".toCharArray();
    /** Fixed driving speed of the computed routes, in metres per second (90 km/h). */
    static final double SPEED = 25;
    private static FeedServer running;
    private volatile File data;

    private FeedServer(File data) {
        this.data = data;
    }

    /** Starts the server once in this JVM; a later call only changes the data folder. */
    public static synchronized FeedServer start(File data) throws Exception {
        if (running != null) {
            running.data = data;
            return running;
        }
        FeedServer server = new FeedServer(data);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 16);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(System.getProperty("stubserver.keystore", "stubs/stubserver.p12")))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", server);
            // Each exchange on its own thread: a client that stalls holds up no other.
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        running = server;
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/maps/api/directions/json")) {
            send(exchange, "application/json; charset=UTF-8", Directions.answer(exchange.getRequestURI().getRawQuery()));
            return;
        }
        File feed = new File(data, path.endsWith("/") ? path + "index.json" : path);
        if (!feed.isFile()) {
            // A feed it lacks is a failed download: the connection closes with no answer.
            exchange.close();
            return;
        }
        // DATEX goes out as text, which jsoup parses as HTML, as the loaders expect.
        String type = feed.getName().endsWith(".json") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8";
        send(exchange, type, Files.readAllBytes(feed.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A straight-line route in the Directions JSON shape that the app reads. */
    static final class Directions {

        static byte[] answer(String query) throws IOException {
            double[] from = point(param(query, "origin"));
            double[] to = point(param(query, "destination"));
            long metres = Math.round(haversine(from, to));
            long seconds = Math.round(metres / SPEED);
            String json = "{\"status\":\"OK\",\"routes\":[{\"summary\":\"Linea recta\","
                    + "\"legs\":[{\"distance\":{\"text\":\"" + String.format(Locale.ROOT, "%.1f km", metres / 1000.0)
                    + "\",\"value\":" + metres + "},"
                    + "\"duration\":{\"text\":\"" + duration(seconds) + "\",\"value\":" + seconds + "},"
                    + "\"steps\":[{\"html_instructions\":\"Dirígete hacia el <b>" + heading(from, to) + "</b>\"},"
                    + "{\"html_instructions\":\"Continúa <b>" + metres + " m</b> y llega a tu destino\"}]}],"
                    + "\"overview_polyline\":{\"points\":\"" + encode(from, to) + "\"}}]}";
            return json.getBytes(StandardCharsets.UTF_8);
        }

        static String param(String query, String name) throws IOException {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
            throw new IOException("missing " + name);
        }

        static double[] point(String text) {
            String[] p = text.split(",");
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        }

        static double haversine(double[] a, double[] b) {
            double dlat = Math.toRadians(b[0] - a[0]), dlon = Math.toRadians(b[1] - a[1]);
            double h = Math.pow(Math.sin(dlat / 2), 2)
                    + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dlon / 2), 2);
            return 2 * 6371000 * Math.asin(Math.sqrt(h));
        }

        static String duration(long seconds) {
            long h = seconds / 3600, m = (seconds % 3600) / 60;
            return h > 0 ? h + " hours " + m + " mins" : Math.max(m, 1) + " mins";
        }

        static String heading(double[] a, double[] b) {
            double dy = b[0] - a[0], dx = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
            if (Math.abs(dy) >= Math.abs(dx)) return dy >= 0 ? "norte" : "sur";
            return dx >= 0 ? "este" : "oeste";
        }

        /** Google's encoded polyline format: deltas of 1e-5 degrees in 5-bit chunks offset by 63. */
        static String encode(double[]... points) {
            StringBuilder out = new StringBuilder();
            long lastLat = 0, lastLon = 0;
            for (double[] p : points) {
                long lat = Math.round(p[0] * 1e5), lon = Math.round(p[1] * 1e5);
                chunk(out, lat - lastLat);
                chunk(out, lon - lastLon);
                lastLat = lat;
                lastLon = lon;
            }
            return out.toString();
        }

        static void chunk(StringBuilder out, long value) {
            long v = value < 0 ? ~(value << 1) : value << 1;
            while (v >= 0x20) {
                out.append((char) ((0x20 | (v & 0x1f)) + 63));
                v >>= 5;
            }
            out.append((char) (v + 63));
        }
    }
}
