/*
 * Singleton requester that fetches the country list with a GET and returns the raw String body. It
 * picks one of three full JSON-file URLs according to the SDK environment.
 */
package account.api;

import android.content.Context;

import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.core.SdkConfig;
import app.env.Environment2;

public class CountryListApi extends ApiRequester {
    private static CountryListApi INSTANCE = new CountryListApi();
    /**
     * These URLs are public, mutable fields that getBaseUrl reads on every call, so changing one
     * redirects all later requests.
     */
    public String qaUrl = "http://qapass.service.example/service/countryList.json";
    public String yzUrl = "http://yzpass.service.example/service/countryList.json";
    public String releaseUrl = "http://pass.service.example/service/countryList.json";

    private CountryListApi() {
    }

    public static CountryListApi getInstance() {
        return INSTANCE;
    }

    @Override
    public String getBaseUrl() {
        Environment2 env = SdkConfig.getInstance().getEnv();
        String baseUrl = qaUrl;
        // ENV_RELEASE maps to releaseUrl and ENV_BETA to yzUrl. Every other environment falls back
        // to qaUrl.
        switch (env) {
            case ENV_RELEASE:
                baseUrl = releaseUrl;
                break;
            case ENV_BETA:
                baseUrl = yzUrl;
                break;
            default:
                baseUrl = qaUrl;
                break;
        }
        return baseUrl;
    }

    public void getCountryList(Context context, RestVolleyCallback<String> callback) {
        // Passes no path and no parameters, so the request goes to the environment's full file URL
        // without adding anything to it.
        getRequest(context, null, String.class, callback, null);
    }
}
