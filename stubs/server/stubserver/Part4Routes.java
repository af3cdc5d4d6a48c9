package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part 4 (web browser, widget container): the widget store's instance/entry_page, which the
 * widget container asks with a widgetKey. It answers the widget of the data file's "widgets"
 * table as a manifest whose entry page is the widget's page on this server (its "path"), with the
 * container styles and orientation the widget row gives; an unknown or missing key answers a
 * failure status and no data.
 */
final class Part4Routes implements StubServer.RouteGroup {

    static final int WIDGET_NOT_FOUND = 404;

    @Override
    public void register(StubServer.Router router) {
        router.get("widget-store/v2/instance/entry_page", this::entryPage);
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
