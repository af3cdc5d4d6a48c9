package stubserver;

import com.google.gson.JsonObject;

/**
 * The pass (account) API under "pass/": the token refresh the app runs at start. Its other
 * endpoints (sign-in, SMS, user info...) are AccountRoutes', over the same Store.
 */
final class PassRoutes implements StubServer.RouteGroup {

    /** The pass API's code for a refresh token it doesn't know. */
    static final int BAD_REFRESH_TOKEN = 10003;

    @Override
    public void register(StubServer.Router router) {
        // AccountApi2.refreshToken: GET /token/refreshToken?refreshToken=...
        router.get("/pass/token/refreshToken", req -> {
            JsonObject tokens = req.store().refresh(req.param("refreshToken"));
            if (tokens == null) {
                req.passFail(BAD_REFRESH_TOKEN, "refresh token invalid");
            } else {
                req.passOk(tokens);
            }
        });
    }
}
