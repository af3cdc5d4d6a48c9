package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * BI: the BI host ("bi/") takes the app's logs. Each post path (events, error, activity
 * and client logs, log files, crash logs, common files) keeps the body, or the form's content
 * field, in the store's "bi_logs" table under its path and answers the BI reply {flag: 1}; an
 * empty log answers 400 {flag: 0}. "bi/bi-logs/{path}" reads back how many logs a path holds.
 * The widget API ("widget-api/") lets a user join a widget group: the group (table
 * "widget_groups") is made on first join, keeps the X-APP-ID it was made with and its users; the reply {statusCode: 0, body} gives
 * the group's MQTT account (user id, a token, the device's client id), its topic, the broker host
 * and the group's own widgets (its "widgets": operator and widget key; none in a new group); a join
 * without group or user answers statusCode 400. widget/entry_page ({deviceId, groupId, operatorId,
 * widgetKey}) answers the widget container's context and the widget's manifest, whose entry page
 * is the widget's page on this server (the "widgets" table's path); an unknown key answers
 * statusCode 404.
 */
final class BiRoutes implements StubServer.RouteGroup {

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
        router.post("widget-api/group/join", this::joinGroup);
        router.post("widget-api/widget/entry_page", this::entryPage);
    }

    private void joinGroup(Req req) throws Exception {
        JsonObject join = req.json();
        JsonObject reply = new JsonObject();
        if (!join.has("groupId") || !join.has("user") || !join.get("user").isJsonObject()) {
            reply.addProperty("statusCode", 400);
            reply.addProperty("message", "groupId and user are required");
            req.http(200, reply);
            return;
        }
        String groupId = join.get("groupId").getAsString();
        JsonObject user = join.getAsJsonObject("user");
        JsonObject group = req.store().find("widget_groups", "id", groupId);
        if (group == null) {
            group = new JsonObject();
            group.addProperty("id", groupId);
            group.add("initiator", user);
            group.addProperty("appId", req.header("X-APP-ID"));
            group.add("users", new JsonArray());
            group.add("widgets", new JsonArray());
            req.store().table("widget_groups").add(group);
        }
        group.getAsJsonArray("users").add(user);

        JsonObject hxUser = new JsonObject();
        hxUser.addProperty("hxUserId", user.get("userId").getAsString());
        hxUser.addProperty("token", java.util.UUID.randomUUID().toString());
        hxUser.addProperty("clientId", join.has("deviceId") ? join.get("deviceId").getAsString() : "");
        JsonObject mqtt = new JsonObject();
        mqtt.add("hxUser", hxUser);
        mqtt.addProperty("topic", "widget/group/" + groupId);
        mqtt.addProperty("appId", "classx");
        mqtt.addProperty("restHost", req.store().url("widget-api/"));
        mqtt.addProperty("connectionHost", "127.0.0.1");
        JsonObject body = new JsonObject();
        body.addProperty("id", groupId);
        body.add("initiator", group.get("initiator"));
        body.add("mqtt", mqtt);
        body.add("users", group.get("users"));
        body.add("widgets", group.get("widgets"));
        reply.addProperty("statusCode", 0);
        reply.add("body", body);
        req.http(200, reply);
    }

    private void entryPage(Req req) throws Exception {
        JsonObject open = req.json();
        String key = open.has("widgetKey") ? open.get("widgetKey").getAsString() : null;
        JsonObject widget = key == null ? null : req.store().find("widgets", "widgetKey", key);
        JsonObject reply = new JsonObject();
        if (widget == null) {
            reply.addProperty("statusCode", 404);
            reply.addProperty("message", "no widget " + key);
            req.http(200, reply);
            return;
        }
        JsonObject context = new JsonObject();
        context.add("groupId", open.get("groupId"));
        context.add("hxUserId", open.get("operatorId"));
        context.add("clientId", open.get("deviceId"));
        JsonObject manifest = new JsonObject();
        manifest.addProperty("widgetKey", key);
        manifest.add("title", widget.get("name"));
        manifest.add("version", widget.get("version"));
        manifest.addProperty("entry_page", req.store().url(widget.get("path").getAsString()));
        JsonObject body = new JsonObject();
        body.add("context", context);
        body.add("instance", manifest);
        reply.addProperty("statusCode", 0);
        reply.add("body", body);
        req.http(200, reply);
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
