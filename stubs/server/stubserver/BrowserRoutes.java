package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The web browser's and widget container's endpoints. The JS bridge's file upload ("upload/", the
 * upload host): a signed-in user's multipart "file" (the user by the quavivik-access-token
 * header) is kept under files/uploads/ and answered with the address it is served at; no user or
 * no file answers a failure status. The widget store's instance/entry_page, which the
 * widget container asks with a widgetKey. It answers the widget of the data file's "widgets"
 * table as a manifest whose entry page is the widget's page on this server (its "path"), with the
 * container styles and orientation the widget row gives; an unknown or missing key answers a
 * failure status and no data.
 */
final class BrowserRoutes implements StubServer.RouteGroup {

    static final int WIDGET_NOT_FOUND = 404;
    static final int UPLOAD_NOT_SIGNED_IN = 401;
    static final int UPLOAD_NO_FILE = 400;

    @Override
    public void register(StubServer.Router router) {
        router.get("widget-store/v2/instance/entry_page", this::entryPage);
        router.post("upload/v1/file", this::upload);
    }

    private void upload(Req req) throws Exception {
        JsonObject user = req.store().userForToken(req.header("quavivik-access-token"));
        byte[] file = req.file("file");
        if (user == null || file == null) {
            req.fail(user == null ? UPLOAD_NOT_SIGNED_IN : UPLOAD_NO_FILE, user == null ? "not signed in" : "no file");
            return;
        }
        String name = req.fileName("file") == null ? "file" : req.fileName("file").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "files/uploads/" + user.get("userId").getAsString() + "/" + System.nanoTime() + "-" + name;
        req.store().putFile(path, "application/octet-stream", file);
        JsonObject uploaded = new JsonObject();
        uploaded.addProperty("fileId", path.substring(path.lastIndexOf('/') + 1));
        uploaded.addProperty("publishUrl", req.store().url(path));
        JsonArray data = new JsonArray();
        data.add(uploaded);
        req.ok(data);
    }

    private void entryPage(Req req) throws Exception {
        String key = req.param("widgetKey");
        JsonObject widget = key == null ? null : req.store().find("widgets", "widgetKey", key);
        if (widget == null) {
            req.fail(WIDGET_NOT_FOUND, "no widget " + key);
            return;
        }
        JsonObject manifest = new JsonObject();
        manifest.addProperty("widgetKey", key);
        manifest.addProperty("entryPage", req.store().url(widget.get("path").getAsString()));
        manifest.add("containerStyles", widget.has("containerStyles") ? widget.get("containerStyles") : new JsonArray());
        if (widget.has("mobileOrientations")) {
            manifest.add("mobileOrientations", widget.get("mobileOrientations"));
        }
        req.ok(manifest);
    }
}
