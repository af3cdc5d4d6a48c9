/*
 * Builds widget-store URLs for the current environment and issues the GET request that loads a
 * widget's entry page; a server override takes precedence over the environment.
 */
package app.widget;

import android.content.Context;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.widget.response.WidgetResponse;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.env.Environment2;

public class WidgetStoreApi {
    private final static String QA_BASE_URL = "http://qawidget-store.example/";
    private final static String YZ_BASE_URL = "http://yzwidget-store.example/";
    private final static String PROD_BASE_URL = "https://widget-store.example/";

    private final static String API_VERSION = "v2/";


    private static String getBaseUrl() {
        // An override is used as given with "widget-store/" appended, and no slash is added
        // between them.
        String server = ServerUrls.serverOverride();
        if (server != null) {
            return server + "widget-store/";
        }
        Environment2 env = SdkConfig.getInstance().getEnv();
        String url;
        // Alpha maps to the QA host, beta to the YZ host, and any other environment to production.
        switch (env) {
            case ENV_ALPHA:
                url = QA_BASE_URL;
                break;
            case ENV_BETA:
                url = YZ_BASE_URL;
                break;
            default:
                url = PROD_BASE_URL;
                break;
        }

        return url;
    }

    public static String getEntryPageUrl() {
        return getBaseUrl() + API_VERSION + "instance/entry_page";
    }

    public static void loadWidget(
            Context context,
            String widgetKey,
            RestVolleyCallback<WidgetResponse> callback) {
        GetRequest loadWidgetRequest = new GetRequest(context);
        // The widget key goes out as the "widgetKey" parameter, and the response is parsed as
        // WidgetResponse for the callback.
        loadWidgetRequest.url(getEntryPageUrl())
                .addParams("widgetKey", widgetKey);

        loadWidgetRequest.execute(WidgetResponse.class, callback);
    }
}
