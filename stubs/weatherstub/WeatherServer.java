/*
 * Stand-in for the OpenWeatherMap current-weather service, written for this project
 * (the real server can't be reached here). It answers:
 *   GET /data/2.5/weather?lat=..&lon=..&units=..&appid=..  -> weather of the nearest place in a
 *       built-in table, temperature in the requested units (metric/imperial/kelvin); 401 without
 *       appid, 400 for a bad lat/lon, 404 for other paths (as the real service does).
 *   GET /img/w/<icon>.png  -> a solid-colour 50x50 placeholder PNG, colour chosen by the icon code.
 * Run: java -cp target/classes weatherstub.WeatherServer [port]   (default port 8089)
 * The app reaches it through the JVM's http.proxyHost=127.0.0.1 / http.proxyPort=<port> settings:
 * OkHttp honours them and sends proxy-form requests ("GET http://api.openweathermap.org/data/2.5/
 * weather?..." with a Host header), which this server handles like origin-form ones.
 */
package weatherstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class WeatherServer {
    /** name, lat, lon, temperature (K), description, icon */
    private static final Object[][] PLACES = {
        {"London", 51.51, -0.13, 285.15, "light rain", "10d"},
        {"New York", 40.71, -74.01, 293.65, "clear sky", "01d"},
        {"Sao Paulo", -23.55, -46.63, 297.35, "scattered clouds", "03d"},
        {"Cairo", 30.04, 31.24, 303.15, "clear sky", "01d"},
        {"Moscow", 55.76, 37.62, 268.15, "snow", "13n"},
        {"Mumbai", 19.08, 72.88, 301.15, "thunderstorm", "11d"},
        {"Tokyo", 35.68, 139.69, 289.85, "broken clouds", "04n"},
        {"Sydney", -33.87, 151.21, 291.45, "mist", "50n"},
    };

    private final HttpServer server;

    private WeatherServer(HttpServer server) {
        this.server = server;
    }

    public static WeatherServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", WeatherServer::handle);
        s.start();
        return new WeatherServer(s);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer ws = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("WeatherServer listening on 127.0.0.1:" + ws.port());
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("/data/2.5/weather".equals(path)) {
                weather(ex, query(ex.getRequestURI().getRawQuery()));
            } else if (path != null && path.matches("/img/w/\\d\\d[dn]\\.png")) {
                send(ex, 200, "image/png", png(path.substring(7, 10)));
            } else {
                send(ex, 404, "application/json; charset=utf-8", json("\"404\"", "Internal error"));
            }
        } finally {
            ex.close();
        }
    }

    private static void weather(HttpExchange ex, Map<String, String> q) throws IOException {
        String type = "application/json; charset=utf-8";
        String appid = q.get("appid");
        if (appid == null || appid.isEmpty()) {
            send(ex, 401, type, json("401", "Invalid API key."));
            return;
        }
        double lat = coordinate(q.get("lat"), 90);
        if (Double.isNaN(lat)) {
            send(ex, 400, type, json("\"400\"", "wrong latitude"));
            return;
        }
        double lon = coordinate(q.get("lon"), 180);
        if (Double.isNaN(lon)) {
            send(ex, 400, type, json("\"400\"", "wrong longitude"));
            return;
        }
        Object[] best = null;
        double bestDist = Double.MAX_VALUE;
        for (Object[] p : PLACES) {
            double d = distance(lat, lon, (Double) p[1], (Double) p[2]);
            if (d < bestDist) {
                bestDist = d;
                best = p;
            }
        }
        double k = (Double) best[3];
        String units = q.get("units");
        double t = "metric".equals(units) ? k - 273.15
                : "imperial".equals(units) ? (k - 273.15) * 9 / 5 + 32 : k;
        t = Math.round(t * 100) / 100.0;
        String body = "{\"weather\":[{\"description\":\"" + best[4] + "\",\"icon\":\"" + best[5]
                + "\"}],\"main\":{\"temp\":" + t + "},\"name\":\"" + best[0] + "\",\"cod\":200}";
        send(ex, 200, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Parsed coordinate, or NaN if missing, not a plain number or outside -limit..limit. */
    private static double coordinate(String s, double limit) {
        if (s == null || !s.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) {
            return Double.NaN;
        }
        double v = Double.parseDouble(s.trim());
        return Math.abs(v) <= limit ? v : Double.NaN;
    }

    /** Great-circle central angle (haversine), proportional to the distance. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * Math.asin(Math.sqrt(Math.min(1, h)));
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            q.putIfAbsent(key, value);
        }
        return q;
    }

    private static byte[] png(String icon) throws IOException {
        int rgb;
        switch (icon.substring(0, 2)) {
            case "01": rgb = 0xFFC107; break; // clear: yellow
            case "02": rgb = 0xFFE082; break; // few clouds: pale yellow
            case "03": rgb = 0xB0BEC5; break; // scattered clouds: light grey
            case "04": rgb = 0x78909C; break; // broken clouds: grey
            case "09": rgb = 0x4FC3F7; break; // shower rain: light blue
            case "10": rgb = 0x1E88E5; break; // rain: blue
            case "11": rgb = 0x7E57C2; break; // thunderstorm: purple
            case "13": rgb = 0xECEFF1; break; // snow: white
            case "50": rgb = 0x9E9E9E; break; // mist: mid grey
            default: rgb = icon.hashCode() * 0x9E3779B1 & 0xFFFFFF;
        }
        if (icon.endsWith("n")) { // night: darker shade
            rgb = (rgb >> 16 & 0xFF) / 2 << 16 | (rgb >> 8 & 0xFF) / 2 << 8 | (rgb & 0xFF) / 2;
        }
        BufferedImage img = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 50; y++) {
            for (int x = 0; x < 50; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] json(String cod, String message) {
        return ("{\"cod\":" + cod + ",\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
