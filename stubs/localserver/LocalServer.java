/*
 * Stand-in for the weather service and the speed-test file host, which cannot be had here: one
 * small HTTP server on localhost, JDK only.
 *   GET /weather?place=P   the weather of P from the data file, as {"query":{"results":{"channel":
 *                          {"item":{"condition":{"temp":..,"text":..}}}}}}; an unknown place: 404
 *   GET /download?bytes=N  N bytes to download
 * Run: java stubs/localserver/LocalServer.java stubs/localserver/weather.csv [port, default 8765]
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class LocalServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(Paths.get(args[0]), port);
        System.out.println("Listening on http://localhost:" + port);
    }

    /** Starts serving on localhost at the port; the weather comes from the data file's lines "place,temperature,condition". */
    public static HttpServer start(Path dataFile, int port) throws IOException {
        final Map<String, String[]> weather = new HashMap<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String[] fields = line.split(",");
            if (!line.startsWith("#") && fields.length == 3) {
                weather.put(fields[0].trim().toLowerCase(), fields);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/weather", exchange -> {
            String[] place = weather.get(query(exchange, "place").toLowerCase());
            if (place == null) {
                send(exchange, 404, "{\"error\":\"unknown place\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json = "{\"query\":{\"results\":{\"channel\":{\"item\":{\"condition\":{\"temp\":\""
                    + place[1].trim() + "\",\"text\":\"" + place[2].trim() + "\"}}}}}}";
            send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/download", exchange -> send(exchange, 200, new byte[Integer.parseInt(query(exchange, "bytes"))]));
        server.start();
        return server;
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && parts[0].equals(name)) {
                return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
