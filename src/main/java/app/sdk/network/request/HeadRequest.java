package app.sdk.network.request;

import net.jalvovia.request.ApiRequest;

/**
 * A HEAD request: the response's status and headers, no body.
 */
public class HeadRequest extends ApiRequest {

    public HeadRequest(String host, String path) {
        super(host, path);
    }
}
