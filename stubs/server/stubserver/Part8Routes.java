package stubserver;

import com.google.gson.JsonObject;

/**
 * Part 8 (BI): the BI host ("bi/") takes the app's logs. Each post path (events, error, activity
 * and client logs, log files, crash logs, common files) keeps the body, or the form's content
 * field, in the store's "bi_logs" table under its path and answers the BI reply {flag: 1}; an
 * empty log answers 400 {flag: 0}. "bi/bi-logs/{path}" reads back how many logs a path holds.
 */
final class Part8Routes implements StubServer.RouteGroup {

    private static final String[] POST_PATHS = {
            "bi-post-event", "bi-post-error-log", "bi-post-activity-log", "bi-post-client-data",
            "bi-upload-log", "bi-upload-crash-log", "bi-upload-common-file"
    };

    @Override
    public void register(StubServer.Router router) {
        for (String path : POST_PATHS) {
            router.post("bi/" + path, req -> keep(req, path));
        }
        router.get("bi/bi-logs/{path}", this::count);
    }

    private void keep(Req req, String path) throws Exception {
        String content = req.param("content");
        String log = content != null ? content : req.body();
        if (log == null || log.trim().isEmpty()) {
            req.http(400, reply(0, "empty log"));
            return;
        }
        JsonObject row = new JsonObject();
        row.addProperty("path", path);
        row.addProperty("content", log);
        row.addProperty("type", req.param("type"));
        row.addProperty("file", req.fileName("file"));
        req.store().table("bi_logs").add(row);
        req.http(200, reply(1, "ok"));
    }

    private void count(Req req) throws Exception {
        String path = req.param("path");
        int n = 0;
        for (JsonObject row : req.store().rows("bi_logs")) {
            if (path.equals(row.get("path").getAsString())) {
                n++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", n);
        req.http(200, data);
    }

    private static JsonObject reply(int flag, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", flag);
        reply.addProperty("msg", message);
        return reply;
    }
}
