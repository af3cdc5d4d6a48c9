/*
 * Turns a page's RequestParams into a network request and sends it. The host is first swapped for
 * the environment-specific host registered in HostConfigCache, if one exists. Next, the request
 * type is chosen from the body and the method, and either the params or the body is attached. The
 * request is then stored in the holder and HeaderBuilder adds the common headers. Finally,
 * HttpRequestManager runs the request with the holder as its callback.
 */
package js.bridge.net;

import android.text.TextUtils;

import app.core.SdkConfig;
import app.jsbridge.params.RequestParams;
import net.jalvovia.request.AccountRequest;
import net.jalvovia.request.ApiRequest;
import net.jalvovia.request.EntityRequest;
import app.sdk.network.request.HeadRequest;
import net.jalvovia.request.HttpConnectOptions;
import net.jalvovia.request.HttpRequestManager;
import net.jalvovia.request.JsonPostRequest;
import net.jalvovia.request.JsonPutRequest;
import net.jalvovia.request.JsonRequest;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

/**
 * 通用请求发送
 * 用来包装原有的网络请求类
 */
public class RequestSender {

    /**
     * A null config yields an empty string. Every environment other than alpha or beta resolves to
     * the release host, so this method never returns the dev host.
     */
    public static String resolveHost(HostConfig hostConfig) {
        if (hostConfig == null) {
            return "";
        }
        switch (SdkConfig.getInstance().getEnv()) {
            case ENV_ALPHA:
                return hostConfig.getAlphaHost();
            case ENV_BETA:
                return hostConfig.getBetaHost();
            case ENV_RELEASE:
                return hostConfig.getReleaseHost();
            default:
                return hostConfig.getReleaseHost();
        }
    }

    /**
     * 发送普通的HTTP请求
     * request封装：请求头，请求参数，公参，公共的Header
     */
    public static void sendRequest(RequestParams requestParams, RequestHolder holder) {
        String host = requestParams.getHost();
        // 根据配置替换Host
        HostConfig hostConfig = HostConfigCache.getHostConfig(host);
        // Example: the params name host h, a config is cached for h, the environment is beta, and
        // the config's beta host is b, so the request goes to b. If b is null or empty, or no
        // config exists, h is kept.
        String realHost = resolveHost(hostConfig);
        //如果当前环境的host不为空，则使用它
        if (!TextUtils.isEmpty(realHost)) {
            host = realHost;
        }
        String path = requestParams.getPath();
        String body = requestParams.getBody();
        HashMap<String, String> headers = requestParams.getHeaders();
        HashMap<String, String> params = requestParams.getParams();
        ApiRequest request;

        // 没有传递实体时按请求方法创建
        if (TextUtils.isEmpty(body)) {
            // The method is upper-cased before comparing, so get and GET both match.
            if (TextUtils.equals(requestParams.getMethod().toUpperCase(), "GET")) {
                request = new AccountRequest(host, path);
            } else if (TextUtils.equals(requestParams.getMethod().toUpperCase(), "POST")) {
                request = new JsonPostRequest(host, path);
            } else if (TextUtils.equals(requestParams.getMethod().toUpperCase(), "PUT")) {
                request = new JsonPutRequest(host, path);
            } else if (TextUtils.equals(requestParams.getMethod().toUpperCase(), "DELETE")) {
                request = new JsonRequest(host, path);
            } else if (TextUtils.equals(requestParams.getMethod().toUpperCase(), "HEAD")) {
                request = new HeadRequest(host, path);
            } else {
                // Any other method, e.g. PATCH, is sent as the same AccountRequest used for GET.
                request = new AccountRequest(host, path);
            }

            // 请求参数（键值对）
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Params are attached only on this branch. When a body is present they are
                // dropped.
                request.addParam(entry.getKey(), entry.getValue());
            }
        } else {
            // getBytes uses the platform default charset. The Content-Type header is placed in the
            // entity's content-encoding slot, while the content type itself is passed to
            // EntityRequest.
            AbstractHttpEntity entity = new ByteArrayEntity(body.getBytes());
            entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
            request = new EntityRequest(host, path, entity, "application/json");
        }
        // The holder gets the request before it is sent, so the holder's callbacks can reach it.
        holder.setRequest(request);
        // 最终构建
        HeaderBuilder headerBuilder = new HeaderBuilder(request, headers);

        // 发送请求
        HttpRequestManager.INSTANCE.execute(headerBuilder.getRequest(), holder, "",
                HttpConnectOptions.createDefault());

    }

}
