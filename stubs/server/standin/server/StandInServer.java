// Stand-in for the app's backend server (the addresses of config.UrlConstants): an HTTP server on
// 127.0.0.1 that answers the app's posts from an in-memory store, in the format of util.ResponseUtil.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start it with {@link #start(int)} (port 0: a free port) and point the app at {@link #getBaseUrl()}
 * through the system property "beautychat.base.url", set before config.UrlConstants is first used.
 * Run on its own with {@link #main(String[])}.
 */
public class StandInServer {

    /** The path of the API under the server's root; UrlConstants' addresses are base + module + name. */
    public static final String API_PATH = "/api/v1/";
    public static final String FILES_PATH = "/files/";
    /** The operator's address, outside the app's protocol: ?user=(mobile or number)&pass=1 approves, pass=0 refuses. */
    public static final String REVIEW_PATH = "/operator/review";
    /** The operator's address that bans a user: ?user=(mobile or number). */
    public static final String BAN_PATH = "/operator/ban";
    /** The port {@link #main(String[])} uses when given no argument. */
    public static final String PORT_PROPERTY = "standin.server.port";
    public static final int DEFAULT_PORT = 8082;

    private final HttpServer http;
    private final ExecutorService executor;
    private final Backend backend;
    private final Routes routes = new Routes();

    private StandInServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
        for (Module m : Modules.all(backend)) {
            m.register(routes);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
    }

    /** Starts a server on 127.0.0.1 at {@code port} (0: any free port) with the seed data and an empty store. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StandInServer server = new StandInServer(http, new Backend(Seed.load()));
        server.backend.setRoot("http://127.0.0.1:" + http.getAddress().getPort());
        http.start();
        return server;
    }

    /** The address the app's BASE_URL must hold, e.g. "http://127.0.0.1:8082/api/v1/". */
    public String getBaseUrl() {
        return backend.root() + API_PATH;
    }

    /** The store, seed data and files behind the handlers. */
    public Backend backend() {
        return backend;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server: port from the first argument, else the property standin.server.port, else 8082. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        StandInServer server = start(port);
        System.out.println("stand-in server: " + server.getBaseUrl());
    }

    // ---- one exchange ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(FILES_PATH) && ex.getRequestMethod().equalsIgnoreCase("GET")) {
                serveFile(ex, path.substring(FILES_PATH.length()));
                return;
            }
            if (path.equals(REVIEW_PATH) || path.equals(BAN_PATH)) {
                Request req = Request.parse(path, ex.getRequestURI().getRawQuery(), ex.getRequestBody());
                String said;
                synchronized (backend.store) {
                    said = path.equals(BAN_PATH) ? backend.ban(req.param("user", ""))
                            : backend.review(req.param("user", ""), req.intParam("pass", 1) == 1);
                }
                send(ex, 200, "text/plain; charset=utf-8", (said + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = path.startsWith(API_PATH) ? routes.get(path.substring(API_PATH.length())) : null;
            if (handler == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such address: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request req = Request.parse(path.substring(API_PATH.length()), ex.getRequestURI().getRawQuery(),
                    ex.getRequestBody());
            String answer;
            try {
                Object result;
                synchronized (backend.store) {
                    result = handler.handle(req);
                }
                answer = Envelope.wrap(toJson(result));
            } catch (AbnormalState s) {
                answer = Envelope.abnormal(s.code, s.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                answer = Envelope.abnormal(AbnormalState.SERVER_ERROR, String.valueOf(e));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static String toJson(Object result) {
        if (result == null) {
            return "{}";
        }
        if (result instanceof String) {
            return (String) result;
        }
        return Json.GSON.toJson(result);
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = backend.files.read(name);
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, FileStore.contentType(name), bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
