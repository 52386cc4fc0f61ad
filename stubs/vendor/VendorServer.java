/*
 * Stand-in for the vendor's SDK server (the default host in HttpUtils), which can't be had here.
 * GET /init_config1.0.1.php checks the request's key the way the SDK signs it (MD5 of the url as
 * asked for, "?", the other params sorted by name as name=value joined with "&") and answers the
 * init config, asking for an update when the request's sdkversion is below VERSION;
 * GET /olsdk_core serves a core file whose res/raw/version holds VERSION.
 * Tests start it in-process; by hand: java stubs/vendor/VendorServer.java PORT VERSION
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class VendorServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("vendor server on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts on 127.0.0.1:port (0 for a free one); stop it with server.stop(0). */
    public static HttpServer start(int port, int version) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/init_config1.0.1.php", exchange -> initConfig(exchange, version));
        server.createContext("/olsdk_core", exchange -> send(exchange, 200, coreFile(version)));
        server.start();
        return server;
    }

    private static void initConfig(HttpExchange exchange, int version) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> params = new TreeMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String key = params.remove("key");
        StringBuilder signed = new StringBuilder(host + exchange.getRequestURI().getRawPath()).append('?');
        for (Map.Entry<String, String> e : params.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.setLength(signed.length() - (params.isEmpty() ? 0 : 1));
        if (key == null || !key.equals(md5(signed.toString()))) {
            send(exchange, 403, "bad key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int sdkVersion = Integer.parseInt(params.getOrDefault("sdkversion", "0"));
        String json = "{\"rollback\":1,\"updatePath\":\"" + host + "/olsdk_core\","
                + "\"outplugin_package\":[],\"outplugin_activity\":[],"
                + "\"needupdate\":{\"force_update\":" + (sdkVersion < version ? 1 : 0) + "}}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] coreFile(int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("res/raw/version"));
            zip.write((version + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
