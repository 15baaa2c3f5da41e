/*
 * Stand-in for the ad server, an ad service that is not rebuilt. POST /getAds answers the JSON
 * array in ads/TYPE.json for the posted type (an empty array when there is none), POST
 * /putAnalytics records each posted event, and GET .../icon-hq/NAME or .../icon-lq/NAME answers
 * icons/NAME. Start it with: java stubs/adserver/AdServer.java PORT
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"([^\"]*)\"");

    /** The bodies of the analytics posts, in the order they came. */
    public final List<String> events = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final Path dir;

    public AdServer(Path dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/getAds", this::getAds);
        server.createContext("/putAnalytics", this::putAnalytics);
        server.createContext("/platform/sails-server/assets/images/", this::icon);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void getAds(HttpExchange exchange) throws IOException {
        Matcher type = TYPE.matcher(body(exchange));
        Path ads = dir.resolve("ads").resolve((type.find() ? type.group(1) : "") + ".json");
        byte[] reply = Files.isRegularFile(ads) ? Files.readAllBytes(ads) : "[]".getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", reply);
    }

    private void putAnalytics(HttpExchange exchange) throws IOException {
        String event = body(exchange);
        events.add(event);
        System.out.println("analytics " + event);
        send(exchange, 200, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path icon = dir.resolve("icons").resolve(path.substring(path.lastIndexOf('/') + 1));
        if (path.matches(".*/icon-[hl]q/[^/]+") && Files.isRegularFile(icon)) {
            send(exchange, 200, "image/png", Files.readAllBytes(icon));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer adServer = new AdServer(Paths.get("stubs", "adserver"), Integer.parseInt(args[0]));
        System.out.println("ad server on http://127.0.0.1:" + adServer.port());
    }
}
