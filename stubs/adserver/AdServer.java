package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad servers of the ad SDK (com.linecorp.advertise): a small HTTP server on the
 * loopback address. It answers the configuration and banner (v2) requests from an ads file, takes
 * the event and conversion (ct) uploads (inflating deflated bodies) and prints each event and
 * conversion it receives, and serves the ad images of a folder under /img/. The SDK is pointed at it
 * with the system property advertise.server (the base URL that start returns).
 * <p>
 * The ads file is JSON: {"configuration": answer to the configuration request, "banner": answer to
 * the banner request (bucketId, expire, materials with weight, imageUrl, imageWidth, imageHeight,
 * ...)}; the server adds "time", and an imageUrl without a scheme is taken as relative to the server.
 */
public final class AdServer {

    /** The lines printed so far, in order. */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    private static HttpServer server;

    /** Starts the server on the port (0: any free one) and returns its base URL. */
    public static synchronized String start(int port, String adsFile, String imageDir) throws IOException, JSONException {
        stop();
        final JSONObject ads = new JSONObject(new String(Files.readAllBytes(new File(adsFile).toPath()), "UTF-8"));
        final File images = new File(imageDir);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                answer(exchange, ads, images, base);
            } catch (Exception e) {
                print("failed " + exchange.getRequestURI() + ": " + e);
                reply(exchange, 500, "text/plain", new byte[0]);
            }
        });
        server.start();
        print("listening on " + base);
        return base;
    }

    /** Stops the server: the SDK's requests fail until it starts again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            print("stopped");
        }
    }

    private static void answer(HttpExchange exchange, JSONObject ads, File images, String base) throws Exception {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange);
        if (path.startsWith("/img/") && new File(images, path.substring(5)).isFile()) {
            print("image " + path);
            reply(exchange, 200, "image/png", Files.readAllBytes(new File(images, path.substring(5)).toPath()));
        } else if (path.endsWith("/api/ad/v1/configuration")) {
            print("configuration for deviceCountry=" + form(body, "deviceCountry"));
            JSONObject config = new JSONObject(ads.getJSONObject("configuration").toString());
            reply(exchange, 200, "application/json", config.put("time", System.currentTimeMillis()).toString().getBytes("UTF-8"));
        } else if (path.endsWith("/api/ad/v2/banner")) {
            JSONObject banner = new JSONObject(ads.getJSONObject("banner").toString());
            JSONArray materials = banner.getJSONArray("materials");
            for (int i = 0; i < materials.length(); i++) {
                JSONObject material = materials.getJSONObject(i);
                String image = material.optString("imageUrl");
                if (!image.isEmpty() && !image.contains("://")) {
                    material.put("imageUrl", base + "/" + image);
                }
            }
            banner.put("time", System.currentTimeMillis());
            if (!banner.has("bucketId")) {
                banner.put("bucketId", UUID.randomUUID().toString());
            }
            print("banner " + form(body, "inventoryKey") + ": " + materials.length() + " materials");
            reply(exchange, 200, "application/json", banner.toString().getBytes("UTF-8"));
        } else if (path.endsWith("/api/ad/v1/events") || path.endsWith("/api/ad/v1/ct")) {
            JSONObject upload = new JSONObject(new String(body, "UTF-8"));
            JSONArray events = upload.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (path.endsWith("/ct")) {
                    print("conversion" + fields(event, "conversionKey", "ref", "isFirst", "invalCl") + fields(upload, "appId"));
                } else {
                    print("event " + event.optString("eventType")
                            + fields(event, "languageMaterialKey", "inventoryKey", "siteKey", "gdata", "invalCl"));
                }
            }
            reply(exchange, 200, "application/json", "{}".getBytes("UTF-8"));
        } else {
            print("not found " + path);
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static String fields(JSONObject object, String... names) {
        StringBuilder line = new StringBuilder();
        for (String name : names) {
            if (object.has(name)) {
                line.append(' ').append(name).append('=').append(object.optString(name));
            }
        }
        return line.toString();
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("deflate".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new InflaterInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String form(byte[] body, String name) throws IOException {
        for (String pair : new String(body, "UTF-8").split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void print(String line) {
        printed.add(line);
        System.out.println("adserver: " + line);
    }
}
