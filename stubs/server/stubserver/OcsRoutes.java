package stubserver;

import com.google.gson.JsonObject;

/**
 * The OCS user sign of the lessons host (OCSApiFactory), which lets the courseware player open a
 * lesson or a recording for the signed-in user of the organisation.
 */
final class OcsRoutes implements StubServer.RouteGroup {

    @Override
    public void register(StubServer.Router router) {
        router.get("/reservation/api/v1/back_end/ocs/user_sign/{orgCode}/{coursewareId}", req -> {
            JsonObject user = req.requireUser();
            if (user == null) return;
            if (!user.get("orgCode").getAsString().equals(req.param("orgCode"))) {
                req.fail(403, "not of this organisation");
                return;
            }
            String coursewareId = req.param("coursewareId");
            if (!req.store().coursewareExists(coursewareId)) {
                req.fail(404, "no such courseware");
                return;
            }
            JsonObject sign = new JsonObject();
            sign.add("tenantId", user.get("tenantId"));
            sign.addProperty("usersign", req.store().issueUserSign(Store.userId(user), coursewareId));
            req.ok(sign);
        });
    }
}
