/*
 * Stand-in for the vendor's HTTP server (intl.vendor.example, app.vendor.example): the app reaches it
 * through the vendor.server setting. It listens on 127.0.0.1 only. Each area adds its routes in an
 * installer class called from the constructor (one line each); data files live under stubs/server/data
 * (or the folder named by the system property vendor.data).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class VendorServer {
    /** Answers one request; use the Call's helpers to reply. */
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    /** The accounts part (sign-in service); tests read the e-mailed codes from it. */
    public final Accounts accounts;
    /** The usage-event collector; tests read the events it received. */
    public final EventCollector events;

    public VendorServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        accounts = Accounts.install(this);
        Content.install(this);
        Artworks.install(this);
        events = EventCollector.install(this);
        server.start();
        log("listening on " + base());
    }

    /** Adds a route: an exact path, or a prefix when the path ends with "/". */
    public VendorServer route(String path, Handler handler) {
        routes.put(path, handler);
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The address to give to the app's vendor.server setting, e.g. http://127.0.0.1:18080. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The e-mailed verification code last sent to this address (null if none). */
    public String lastCode(String email) {
        return accounts.lastCode(email);
    }

    /** Every request so far, as "METHOD /path?query body". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public static void log(String line) {
        System.out.println("[vendor-server] " + line);
    }

    /** A data file under the data folder. */
    public static Path data(String name) {
        return Paths.get(System.getProperty("vendor.data", "stubs/server/data")).resolve(name);
    }

    /** A JSON data file, with "{base}" replaced by this server's own address. */
    public static JsonElement dataJson(String name, String base) throws IOException {
        String text = new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Call call = new Call(ex);
        received.add(call.method + " " + ex.getRequestURI() + (call.body.isEmpty() ? "" : " " + call.body));
        Handler handler = routes.get(call.path);
        if (handler == null) {
            String best = null;
            for (String p : routes.keySet()) {
                if (p.endsWith("/") && call.path.startsWith(p) && (best == null || p.length() > best.length())) {
                    best = p;
                }
            }
            handler = best == null ? null : routes.get(best);
        }
        try {
            if (handler == null) {
                call.send(404, "text/plain", ("no route " + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                handler.handle(call);
            }
        } catch (RuntimeException | IOException e) {
            log("error on " + call.path + ": " + e);
            call.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** One request and its reply. */
    public static class Call {
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final String body;
        public final Map<String, String> query = new LinkedHashMap<>();

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }

        /** This server's own address as the app reached it, for URLs handed out in replies. */
        public String base() {
            return "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
        }

        public String header(String name) {
            String v = exchange.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** The body as a JSON object (empty when there is none or it is not JSON). */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** A string field of the JSON body, or null. */
        public String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        /** {"code":0,"data":data}. */
        public void ok(Object data) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("code", 0);
            o.addProperty("msg", "success");
            o.add("data", GSON.toJsonTree(data));
            sendJson(o);
        }

        /** {"code":code,"msg":msg}, with HTTP 200 as the vendor's server does. */
        public void fail(int code, String msg) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            sendJson(o);
        }

        public void sendJson(Object json) throws IOException {
            send(200, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Starts the server on the port given as the first argument (0 or none: any free port). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        new VendorServer(port);
    }
}
