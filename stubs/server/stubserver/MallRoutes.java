package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The mall entry of the main host (MallApi): the Discover tab's page, per organisation. */
final class MallRoutes implements StubServer.RouteGroup {

    @Override
    public void register(StubServer.Router router) {
        router.get("/api/getMallUrl", req -> {
            JsonObject user = req.requireUser();
            if (user == null) return;
            JsonObject mall = req.store().find("mall", "orgCode", user.get("orgCode").getAsString());
            JsonObject tab = new JsonObject();
            tab.add("orgCode", user.get("orgCode"));
            tab.add("orgId", user.get("orgId"));
            boolean enabled = mall != null && mall.get("appTabBarEnabled").getAsBoolean();
            tab.addProperty("appTabBarEnabled", enabled);
            tab.add("appTabBarCodes", mall != null ? mall.get("appTabBarCodes") : new JsonArray());
            tab.add("appTabBars", mall != null ? mall.get("appTabBars") : new JsonArray());
            if (enabled) {
                tab.addProperty("linkUrl", req.store().url(mall.get("linkPath").getAsString()));
            }
            req.ok(tab);
        });
    }
}
