/*
 * Adds headers to an ApiRequest while the builder is being constructed. It first adds every
 * caller-supplied entry, then fixed device and client headers from SdkConfig, DeviceUtils and
 * DeviceInfoUtil. getRequest returns the same request object, ready to send.
 */
package js.bridge.net;

import app.core.SdkConfig;
import sdk.device.DeviceInfoUtil;
import net.jalvovia.request.ApiRequest;
import com.quavivik.common.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个网络请求头添加器
 * 添加一些必要的网络请求头
 */
public class HeaderBuilder {

    private static final String DEVICE_ID_HEADER = "hj_deviceId";

    private ApiRequest request;

    public HeaderBuilder(ApiRequest request, HashMap<String, String> headers) {
        this.request = request;
        fillHeaders(request, headers);
    }

    /**
     * headers is iterated directly, so it must not be null.
     */
    public void fillHeaders(ApiRequest request, HashMap<String, String> headers) {
        // 添加请求头
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Caller headers are added first. If a caller header shares a name with a fixed one,
            // the fixed value is added after it, and whether it replaces or duplicates depends on
            // ApiRequest.addHeader.
            request.addHeader(entry.getKey(), entry.getValue());
        }
        // The same device id is sent under two names, hj_deviceId and Device-Id. TracetNo carries
        // the encoded form from DeviceInfoUtil.
        request.addHeader(DEVICE_ID_HEADER, DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext()));
        request.addHeader("User-Agent", SdkConfig.getInstance().getUserAgent());
        request.addHeader("Device-Id", DeviceUtils.getDeviceID(SdkConfig.getInstance().getContext()));
        request.addHeader("TracetNo", DeviceInfoUtil.getEncodedDeviceId(SdkConfig.getInstance().getContext()));


    }

    public ApiRequest getRequest() {
        return request;
    }
}
