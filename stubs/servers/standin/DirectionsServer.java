// Stand-in for the Google Directions API (https://maps.googleapis.com/maps/api/directions/json) on 127.0.0.1:443:
// one straight-line route through origin, waypoints and destination; stubs/hosts maps the host name here.
// A plain TLS socket rather than com.sun.net.httpserver, which rejects the raw '|' the app puts between waypoints.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves a fake Directions endpoint over HTTPS, using a key from a PKCS12 keystore whose path
 * comes from the standin.keystore property, with one daemon thread per connection; each request is
 * read only up to its headers and is answered with Connection: close. Unlike the real Directions
 * API, which geocodes place names and follows roads, route() accepts only "lat,lng" text for the
 * origin, the destination and each '|'-separated waypoint, and joins them with straight lines.
 */
public class DirectionsServer {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        started = true;
        final ServerSocket server;
        try {
            server = context().getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        } catch (BindException e) {
            System.out.println("[directions] stand-in already running on this machine");
            return;
        }
        daemon(() -> {
            while (true) {
                try {
                    Socket client = server.accept();
                    daemon(() -> handle(client));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        System.out.println("[directions] stand-in listening on https://127.0.0.1:443/maps/api/directions/json");
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** A socket factory that trusts the stand-in's certificate (for HttpsURLConnection.setDefaultSSLSocketFactory). */
    public static SSLSocketFactory clientSocketFactory() throws Exception {
        return context().getSocketFactory();
    }

    private static SSLContext context() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin-tls.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private static void handle(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String[] request = in.readLine().split(" ");
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            String target = request[1], path = target.split("\\?")[0];
            int status = path.equals("/maps/api/directions/json") ? 200 : 404;
            String body = status == 200 ? route(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "") : "{}";
            System.out.println("[directions] " + target + " -> " + body.length() + " chars");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: application/json; charset=UTF-8\r\n"
                    + "Content-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String route(String rawQuery) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException e) {
                // a stray '%': keep the text as sent
            }
            q.put(pair.substring(0, eq), value);
        }
        // Any non-empty key is accepted here, whereas the real API also rejects keys it does not
        // recognise.
        if (q.getOrDefault("key", "").isEmpty())
            return new JSONObject().put("status", "REQUEST_DENIED").put("routes", new JSONArray()).toString();
        List<String> names = new ArrayList<>();
        names.add(q.getOrDefault("origin", ""));
        if (q.containsKey("waypoints"))
            for (String w : q.get("waypoints").split("\\|"))
                names.add(w);
        names.add(q.getOrDefault("destination", ""));
        List<double[]> points = new ArrayList<>();
        try {
            for (String name : names) {
                String[] ll = name.split(",");
                // Only numeric "lat,lng" pairs parse. A place name, or a waypoint prefixed with
                // via: or optimize:true (both of which the real API accepts), ends in NOT_FOUND
                // here.
                points.add(new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())});
            }
        } catch (RuntimeException e) {
            return new JSONObject().put("status", "NOT_FOUND").put("routes", new JSONArray()).toString();
        }
        JSONArray legs = new JSONArray();
        List<double[]> all = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] a = points.get(i), b = points.get(i + 1);
            // Distance is 1.3 times the great-circle distance and duration uses a fixed speed,
            // where the real API uses the road network. Each leg also carries just one step.
            long metres = Math.round(haversine(a, b) * 1.3);
            long seconds = Math.round(metres / 13.4112); // 30 mph
            List<double[]> line = new ArrayList<>();
            for (int k = 0; k < 10; k++)
                line.add(new double[]{a[0] + (b[0] - a[0]) * k / 9, a[1] + (b[1] - a[1]) * k / 9});
            all.addAll(all.isEmpty() ? line : line.subList(1, line.size()));
            long minutes = Math.round(seconds / 60.0);
            JSONObject distance = new JSONObject().put("text", String.format("%.1f mi", metres / 1609.344)).put("value", metres);
            JSONObject duration = new JSONObject().put("text", minutes >= 60 ? minutes / 60 + " hours " + minutes % 60 + " mins" : minutes + " mins")
                    .put("value", seconds);
            JSONObject step = new JSONObject().put("distance", distance).put("duration", duration)
                    .put("start_location", location(a)).put("end_location", location(b))
                    .put("polyline", new JSONObject().put("points", encode(line)));
            legs.put(new JSONObject().put("distance", distance).put("duration", duration)
                    .put("start_location", location(a)).put("end_location", location(b))
                    .put("start_address", names.get(i)).put("end_address", names.get(i + 1))
                    .put("steps", new JSONArray().put(step)));
        }
        JSONObject route = new JSONObject().put("summary", "stand-in route").put("legs", legs)
                .put("overview_polyline", new JSONObject().put("points", encode(all)));
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(route)).toString();
    }

    private static JSONObject location(double[] p) throws Exception {
        return new JSONObject().put("lat", p[0]).put("lng", p[1]);
    }

    private static double haversine(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // Google's encoded polyline format: each delta of lat/lng x 1e5 as 5-bit chunks.
    private static String encode(List<double[]> points) {
        StringBuilder s = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                for (; v >= 0x20; v >>= 5)
                    s.append((char) ((0x20 | (v & 0x1f)) + 63));
                s.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return s.toString();
    }
}
