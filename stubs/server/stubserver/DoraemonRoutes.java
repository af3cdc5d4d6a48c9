package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The Doraemon config service (doraemon/config/{name}: the config file of the
 * data.json table "doraemonConfigs", each "path" field given as an absolute "url" on this server)
 * and the files those configs point at (data.json table "policyFiles").
 */
final class DoraemonRoutes implements StubServer.RouteGroup {

    @Override
    public void register(StubServer.Router router) {
        router.get("/doraemon/config/{name}", req -> {
            JsonObject row = req.store().find("doraemonConfigs", "name", req.param("name"));
            if (row == null) {
                req.send(404, "text/plain", ("no config " + req.param("name")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            reply.add("config", withUrls(req.store(), row.getAsJsonObject("config").deepCopy()));
            req.send(200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        router.get("/files/policy/{name}", req -> {
            JsonObject file = req.store().find("policyFiles", "path", "files/policy/" + req.param("name"));
            if (file == null) {
                req.send(404, "text/plain", "no file".getBytes(StandardCharsets.UTF_8));
                return;
            }
            req.send(200, file.get("contentType").getAsString(), req.store().fileBytes(file));
        });
    }

    /** Replaces each "path" (a path on this server) by "url", the absolute address. */
    private static JsonObject withUrls(Store store, JsonObject node) {
        if (node.has("path")) {
            node.addProperty("url", store.url(node.remove("path").getAsString()));
        }
        for (Map.Entry<String, JsonElement> e : node.entrySet()) {
            if (e.getValue().isJsonObject()) {
                withUrls(store, e.getValue().getAsJsonObject());
            }
        }
        return node;
    }
}
