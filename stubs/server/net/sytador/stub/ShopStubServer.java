/*
 * Stand-in for the shop's servers (Open API, contents and push servers), which can't be had here.
 * A small HTTP server on this machine: each Open API method the app calls is answered from the
 * catalogue data file stubs/catalogue.json (a keyword filters it, a page takes its slice). The app
 * reaches it through the URLs in its asset app_resource_info.json.
 */
package net.sytador.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopStubServer {

    /** Port named by the asset app_resource_info.json (another only for a copy whose asset names it). */
    public static final int PORT = Integer.getInteger("stub.port", 18080);

    /** An Open API method: request parameters (query and JSON body) in, JSON out. */
    public interface Method {
        JsonElement answer(JsonObject params, Catalogue catalogue) throws Exception;
    }

    private static ShopStubServer sRunning;
    private static final String STOP_KEY = "stub.server.stop";

    private final HttpServer server;
    private final Catalogue catalogue;
    private final Map<String, Method> methods = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Files that uploads put on the server (by path), served back to a GET of that path. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The body of the request being answered, for a method that takes an upload. */
    private static final ThreadLocal<byte[]> BODY = new ThreadLocal<>();

    private ShopStubServer(File root) throws IOException {
        catalogue = new Catalogue(new File(root, "stubs/catalogue.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::handle);
        server.setExecutor(null);
    }

    /**
     * Starts the server once per class loader; later calls return the running one. A test run may
     * load this class more than once (one Robolectric sandbox each); only one can hold the port, so
     * the copy that starts stops the one that ran before it.
     */
    public static synchronized ShopStubServer start() throws IOException {
        if (sRunning == null) {
            Object before = System.getProperties().get(STOP_KEY);
            if (before instanceof Runnable) {
                ((Runnable) before).run();
            }
            File root = new File(System.getProperty("user.dir"));
            ShopStubServer running = new ShopStubServer(root);
            Apis.register(running.methods);
            running.server.start();
            sRunning = running;
            System.getProperties().put(STOP_KEY, (Runnable) () -> {
                synchronized (ShopStubServer.class) {
                    running.server.stop(0);
                    sRunning = null;
                }
            });
        }
        return sRunning;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Shop stub server on 127.0.0.1:" + PORT);
    }

    public Catalogue getCatalogue() {
        return catalogue;
    }

    /** Method names of the requests received so far, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The raw body of the request that the calling method answers (a multipart upload). */
    static byte[] requestBody() {
        return BODY.get();
    }

    /** Keeps an uploaded file, served from now on at its path. */
    void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(exchange.getRequestBody());
        requests.add(name);
        BODY.set(body);
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] pack = path.startsWith("/contents/") ? ContentsApi.file(path, catalogue) : files.get(path);
            if (pack != null) {
                out = pack;
                type = "application/octet-stream";
            } else {
                Method method = methods.get(name);
                if (method == null) {
                    status = 404;
                    out = ("{\"ResultCode\":-1,\"ResultMsg\":\"unknown method " + name + "\"}").getBytes(StandardCharsets.UTF_8);
                } else {
                    JsonObject params = params(exchange.getRequestURI().getRawQuery(), body);
                    out = method.answer(params, catalogue).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = ("{\"ResultCode\":-1,\"ResultMsg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject params(String query, byte[] body) throws IOException {
        JsonObject params = new JsonObject();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        } else if (!text.isEmpty() && !text.startsWith("--")) { // a multipart upload is no form
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
