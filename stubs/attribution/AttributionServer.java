/*
 * Stand-in for the attribution server behind the setting TT_SERVER_URL, listening on 127.0.0.1 at
 * that address's port. GET feed/media/{media} with the device info as query: keeps the query and
 * answers status 200 with the media, the device id (eagle_did) and whether that device is new to
 * that media; status 400 when the query has no eagle_did. Other paths: HTTP 404.
 */
package attribution;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AttributionServer {
    private static final String PATH = "/feed/media/";
    private final HttpServer server;
    private final List<Map<String, String>> received = new ArrayList<>();
    private final Set<String> seen = new HashSet<>();

    private AttributionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server at the port of baseUrl (the setting TT_SERVER_URL).
     */
    public static AttributionServer start(String baseUrl) throws IOException {
        return new AttributionServer(URI.create(baseUrl).getPort());
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The queries received so far, oldest first.
     */
    public synchronized List<Map<String, String>> received() {
        return new ArrayList<>(received);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PATH) || path.length() == PATH.length()) {
            answer(exchange, 404, "{}");
            return;
        }
        String media = path.substring(PATH.length());
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        JSONObject answer = new JSONObject();
        try {
            synchronized (this) {
                received.add(query);
                String did = query.get("eagle_did");
                if (did == null || did.isEmpty()) {
                    answer.put("status", 400).put("msg", "eagle_did is missing");
                } else {
                    answer.put("status", 200).put("media", media).put("eagle_did", did)
                            .put("new_device", seen.add(media + "/" + did));
                }
            }
        } catch (Exception e) {
            answer(exchange, 500, "{}");
            return;
        }
        answer(exchange, 200, answer.toString());
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
