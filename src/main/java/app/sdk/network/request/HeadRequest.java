package app.sdk.network.request;

import net.jalvovia.request.JsonHeadRequest;

/**
 * A HEAD request: the response's status and headers, no body. It is the request layer's HEAD
 * request (JsonHeadRequest), so the requester sends it as HEAD.
 */
public class HeadRequest extends JsonHeadRequest {

    public HeadRequest(String host, String path) {
        super(host, path);
    }
}
