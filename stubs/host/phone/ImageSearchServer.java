package phone;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the image search web service that the search screen asks, which can't be reached
 * here: a small HTTP server on 127.0.0.1 over a folder of image files. GET /search?q=words&rsz=N
 * answers {"responseData":{"results":[{"url": ...}, ...]}} with the addresses of at most N files
 * whose names hold every word of the query, and GET /images/NAME serves those files.
 *
 * Run alone: java stubs/host/phone/ImageSearchServer.java FOLDER PORT
 */
public class ImageSearchServer {

    private final HttpServer server;
    private final File folder;

    public ImageSearchServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", this::search);
        server.createContext("/images/", this::image);
        server.start();
    }

    /** The address to give the app as its search setting. */
    public String searchUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String[] words = params.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int max = Integer.parseInt(params.getOrDefault("rsz", "8"));
        String[] names = folder.list();
        Arrays.sort(names);
        StringBuilder results = new StringBuilder();
        int count = 0;
        for (String name : names) {
            String lower = name.toLowerCase(Locale.ROOT);
            if (count == max || !Arrays.stream(words).allMatch(lower::contains)) {
                continue;
            }
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/"
                    + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
            results.append(count++ == 0 ? "" : ",").append("{\"url\":\"").append(url).append("\"}");
        }
        send(exchange, "application/json", ("{\"responseData\":{\"results\":[" + results + "]}}").getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/" + name.substring(name.lastIndexOf('.') + 1), Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ImageSearchServer server = new ImageSearchServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Image search at " + server.searchUrl());
    }
}
