package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own HTTP back ends (course, course-user, reservation, study record,
 * survey, OCS sign, mall, pass/account API and the other services): one plain HTTP server
 * on 127.0.0.1, data in memory ({@link Store}), seeded from stubs/server/data.json.
 *
 * <p>Hosts: every host the app names is pointed (by a setting on the app side, ServerUrls in
 * app.di.component) at the one base URL http://127.0.0.1:&lt;port&gt;/, each under a path prefix:
 * <ul>
 * <li>"" (none): the main API host (ServerUrls: api/, course/api/, courseuser/api/,
 *     reservation/api/, study_record/api/, surveySoa/api/ and its web pages), the lessons host
 *     (OCSApiFactory: reservation/api/v1/back_end/...) and the opencourse host (live ApiClient:
 *     reservation/api/v1/front_end/teacher/...): their paths don't clash.</li>
 * <li>"pass/": the pass (account) API hosts (AccountApi2, AccountApi: /token, /sms, /account,
 *     /user, /api/clubAuthToAccessToken, ...), so its /api/ and /user/ stay apart from the main
 *     host's.</li>
 * <li>"captcha/": the captcha host.</li>
 * <li>any other host: its service name without the env mark (qa, yz, staging, digits), e.g.
 *     "widget-api/", "widget-store/", "widget-exercise/", "barrages/", "lessons-api/",
 *     "courseware/", "evaluate/", "survey/", "assets-api/", "record-hls/", "media/", "editor/",
 *     "share-host/", "doraemon/"; the file hosts (files.example, p1..p3.files) share "files/".</li>
 * </ul>
 *
 * <p>Endpoints: each {@link RouteGroup} of GROUPS registers its routes with
 * router.get/post/put/delete(path, handler), the path with its host prefix and
 * {name} segments (read with req.param("name")). A route added twice fails at start. The data a group needs is in data.json (its own top-level key, read
 * with store.table("key")) and its logic in its routes or in Store. A GET no route answers
 * gets the file of data.json's "files" table at that path (pages, lesson files, images), if any.
 *
 * <p>Tests: {@code StubServer s = new StubServer(); String base = s.start(); ... s.stop();}
 * and s.store() for what a test reads (e.g. store().lastSmsCode()). Beside the app:
 * {@code java -cp target/test-classes:<gson jar> stubserver.StubServer [port]}.
 */
public final class StubServer {

    /** The endpoint groups. */
    private static final RouteGroup[] GROUPS = {
            new PassRoutes(), new MallRoutes(), new CourseRoutes(), new ScheduleRoutes(), new OcsRoutes(),
            new DoraemonRoutes(), new ReservationRoutes(), new AccountRoutes(), new BrowserRoutes(),
            new LessonRoutes(), new CoursewareRoutes(), new DownloadRoutes(), new BiRoutes(),
    };

    private final Store store;
    private final Router router = new Router();
    private final List<String> misses = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    public StubServer() {
        this(Store.load());
    }

    public StubServer(Store store) {
        this.store = store;
        for (RouteGroup group : GROUPS) {
            group.register(router);
        }
    }

    /** Starts on a free port; returns the base URL, "/"-terminated. */
    public String start() throws IOException {
        return start(0);
    }

    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store.setBaseUrl(baseUrl);
        return baseUrl;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    /** "METHOD path" of each request that no route answered. */
    public List<String> misses() {
        return new ArrayList<>(misses);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            Map<String, String> vars = new LinkedHashMap<>();
            Handler handler = router.find(exchange.getRequestMethod(), path, vars);
            Req req = new Req(exchange, vars, store);
            if (handler == null && exchange.getRequestMethod().equals("GET") && store.file(path) != null) {
                JsonObject file = store.file(path);
                req.send(200, file.get("contentType").getAsString(), store.fileBytes(file));
                return;
            }
            if (handler == null) {
                misses.add(exchange.getRequestMethod() + " " + path);
                req.http(404, Req.envelope(404, "no route: " + path, null));
                return;
            }
            try {
                handler.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                req.http(500, Req.envelope(500, String.valueOf(e), null));
            }
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer();
        String base = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + base);
    }

    /** An endpoint. */
    public interface Handler {
        void handle(Req req) throws Exception;
    }

    /** A group of endpoints, registered together. */
    public interface RouteGroup {
        void register(Router router);
    }

    /** Routes by method and path; a path segment "{name}" matches any one segment. */
    public static final class Router {
        private final Map<String, Handler> routes = new LinkedHashMap<>();

        public void get(String path, Handler handler) {
            add("GET", path, handler);
        }

        public void post(String path, Handler handler) {
            add("POST", path, handler);
        }

        public void put(String path, Handler handler) {
            add("PUT", path, handler);
        }

        public void delete(String path, Handler handler) {
            add("DELETE", path, handler);
        }

        public void add(String method, String path, Handler handler) {
            String key = method + " " + (path.startsWith("/") ? path : "/" + path);
            if (routes.put(key, handler) != null) {
                throw new IllegalStateException("route added twice: " + key);
            }
        }

        Handler find(String method, String path, Map<String, String> vars) {
            String[] segments = path.split("/", -1);
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                String key = route.getKey();
                int space = key.indexOf(' ');
                if (!key.substring(0, space).equals(method)) continue;
                String[] pattern = key.substring(space + 1).split("/", -1);
                if (pattern.length != segments.length) continue;
                Map<String, String> found = new LinkedHashMap<>();
                boolean match = true;
                for (int i = 0; i < pattern.length && match; i++) {
                    if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                        found.put(pattern[i].substring(1, pattern[i].length() - 1), Req.decode(segments[i]));
                    } else {
                        match = pattern[i].equals(segments[i]);
                    }
                }
                if (match) {
                    vars.putAll(found);
                    return route.getValue();
                }
            }
            return null;
        }
    }
}
