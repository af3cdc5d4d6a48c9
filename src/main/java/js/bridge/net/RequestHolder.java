/*
 * Abstract CaptchaCallback that also remembers the ApiRequest it handles.
 * RequestSender.sendRequest sets the request just before running it.
 */
package js.bridge.net;

import net.jalvovia.request.ApiRequest;
import net.jalvovia.request.CaptchaCallback;

/**
 * 一个request包装
 *
 */
public abstract class RequestHolder implements CaptchaCallback {

    private ApiRequest request;

    public ApiRequest getRequest() {
        return request;
    }

    public void setRequest(ApiRequest request) {
        this.request = request;
    }


}
