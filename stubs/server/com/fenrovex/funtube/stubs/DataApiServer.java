/*
 * Stand-in for the two outside servers the app calls: the YouTube Data API v3 (playlistItems and
 * videos) and the thumbnail host (/vi/ID/hqdefault.jpg). Own code, written from the app's calls.
 * It serves a folder of playlist files, <playlistId>.json, each {"items":[{"snippet":{"title",
 * "publishedAt","resourceId":{"videoId"}}}]} newest first, with an optional
 * "pageInfo":{"totalResults":N} when the playlist is longer than the items the file holds. Files
 * are read again at each request. Start: java -cp <test class path>
 * com.fenrovex.funtube.stubs.DataApiServer <folder> [port]
 */
package com.fenrovex.funtube.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataApiServer implements HttpHandler {
    private final File folder;
    private final HttpServer server;

    public DataApiServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The address that funtube.api and funtube.thumbnails are set to. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, Math.max(eq, 0)), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        try {
            // The key and part parameters are never read here, whereas the real Data API rejects a
            // request that lacks them.
            if (path.endsWith("/youtube/v3/playlistItems")) {
                playlistItems(exchange, query);
            } else if (path.endsWith("/youtube/v3/videos")) {
                JSONArray found = new JSONArray();
                // Only a single id is looked up; the real videos endpoint takes a comma-separated
                // list, which here matches nothing and gives an empty items array.
                JSONObject video = find(query.get("id"));
                if (video != null) {
                    found.put(new JSONObject().put("id", query.get("id"))
                            .put("snippet", new JSONObject().put("title", video.getString("title"))));
                }
                send(exchange, 200, "application/json", new JSONObject().put("items", found).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/vi/[^/]+/hqdefault\\.jpg") && find(path.split("/")[2]) != null) {
                // Each thumbnail is a flat 120x90 block of one colour derived from the path,
                // whereas the real hqdefault image is 480x360.
                BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
                for (int x = 0; x < 120; x++) {
                    for (int y = 0; y < 90; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", jpeg);
                send(exchange, 200, "image/jpeg", jpeg.toByteArray());
            } else {
                error(exchange, 404, "notFound", "Not found: " + path);
            }
        } catch (JSONException | NumberFormatException e) {
            error(exchange, 400, "invalidRequest", e.getMessage());
        }
    }

    private void playlistItems(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        File file = new File(folder, query.get("playlistId") + ".json");
        if (query.get("playlistId") == null || !file.isFile()) {
            error(exchange, 404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            return;
        }
        JSONObject playlist = read(file);
        JSONArray items = playlist.getJSONArray("items");
        int total = playlist.has("pageInfo") ? playlist.getJSONObject("pageInfo").getInt("totalResults") : items.length();
        int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        // pageToken is read as the index of the first item on the page, unlike the opaque tokens
        // of the real API, and maxResults has no upper limit here, while the real API allows at
        // most 50.
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + max, items.length()); i++) {
            page.put(items.get(i));
        }
        JSONObject reply = new JSONObject().put("items", page)
                .put("pageInfo", new JSONObject().put("totalResults", total).put("resultsPerPage", max));
        if (from + max < total) {
            reply.put("nextPageToken", String.valueOf(from + max));
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The snippet of the video with this id in any playlist file, or null. */
    private JSONObject find(String videoId) throws IOException, JSONException {
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".json")) {
                JSONArray items = read(file).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject snippet = items.getJSONObject(i).getJSONObject("snippet");
                    if (snippet.getJSONObject("resourceId").getString("videoId").equals(videoId)) {
                        return snippet;
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject read(File file) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JSONObject error = new JSONObject();
        try {
            error.put("error", new JSONObject().put("code", code).put("message", message)
                    .put("errors", new JSONArray().put(new JSONObject().put("reason", reason).put("message", message))));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, code, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        DataApiServer server = new DataApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Serving " + args[0] + " at " + server.address());
    }
}
