/*
 * Each request goes through handle in a fixed order. First users.txt is parsed into accounts and
 * down hosts. A request whose host, taken from an absolute proxy URI or else the Host header, is
 * down gets 503 before anything else. Only then do the username and password query values matter,
 * and only for get.php and player_api.php, which answer 401 on a bad pair. Any other path is
 * served as a file without credentials, but only a regular file inside the normalized data folder;
 * anything else gets 404. A handler exception becomes an empty 500, and every exchange is closed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the IPTV panel (get.php, player_api.php) and the update server,
 * for runs and tests on this machine; the app reaches it as its HTTP proxy.
 *
 * <p>Data folder: users.txt ("user NAME PASSWORD EXPIRY_UNIX_SECONDS" and "down HOST" lines),
 * list.m3u (channel list with {user} and {pass} placeholders) and any other files,
 * served by path. The data files are read again on every request.
 *
 * <p>Run alone: {@code java stubs/PanelServer.java PORT DATA_DIR}
 */
public final class PanelServer {

    private static final Map<String, String> CONTENT_TYPES = Map.of(
            "png", "image/png", "jpg", "image/jpeg", "xml", "text/xml", "m3u", "audio/x-mpegurl",
            "mp4", "video/mp4", "apk", "application/vnd.android.package-archive");

    private final Path dataDir;

    private PanelServer(Path dataDir) {
        this.dataDir = dataDir.toAbsolutePath().normalize();
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns it. */
    public static HttpServer start(int port, Path dataDir) throws IOException {
        PanelServer panel = new PanelServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                panel.handle(exchange);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                send(exchange, 500, null, new byte[0]);
            } finally {
                exchange.close();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/PanelServer.java PORT DATA_DIR");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("PanelServer listening on http://127.0.0.1:"
                + server.getAddress().getPort() + " serving " + args[1]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());

        Set<String> downHosts = new HashSet<>();
        Map<String, String[]> users = new HashMap<>();
        for (String line : Files.readAllLines(dataDir.resolve("users.txt"), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].startsWith("#")) {
                continue;
            } else if (f[0].equals("user") && f.length >= 4) {
                users.put(f[1], new String[] {f[2], f[3]});
            } else if (f[0].equals("down") && f.length >= 2) {
                downHosts.add(f[1].toLowerCase());
            }
        }

        if (downHosts.contains(hostOf(exchange))) {
            send(exchange, 503, null, new byte[0]);
            return;
        }

        String user = query.getOrDefault("username", "");
        String pass = query.getOrDefault("password", "");
        String[] account = users.get(user);
        boolean valid = account != null && account[0].equals(pass);

        if (!valid && (path.endsWith("/get.php") || path.endsWith("/player_api.php"))) {
            send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/get.php")) {
            String list = Files.readString(dataDir.resolve("list.m3u"), StandardCharsets.UTF_8)
                    .replace("{user}", user).replace("{pass}", pass);
            send(exchange, 200, "audio/x-mpegurl", list.getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/player_api.php")) {
            String json = "{\"user_info\":{\"username\":\"" + user + "\",\"status\":\"Active\",\"exp_date\":\""
                    + account[1] + "\"},\"server_info\":{\"timestamp_now\":\""
                    + System.currentTimeMillis() / 1000 + "\"}}";
            send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else {
            Path file = dataDir.resolve(path.substring(1)).normalize();
            if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, contentType(file), Files.readAllBytes(file));
        }
    }

    /** Host of an absolute-form (proxy) request, else from the Host header; lower case, no port. */
    private static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                return "";
            }
            int colon = host.lastIndexOf(':');
            if (colon > 0 && !host.endsWith("]")) {
                host = host.substring(0, colon);
            }
        }
        return host.toLowerCase();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return CONTENT_TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
