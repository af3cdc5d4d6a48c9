/*
 * Handles the remote config response for the policy by parsing it into PolicyResponse. The
 * response is dropped unless url and version are present and the remote version is numerically
 * newer than the store's. Otherwise the policy text is downloaded with a GetRequest whose
 * DownloadCallback carries this callback and the remote info.
 */
package privacy.policy.cache;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.doraemon.LoadConfigCallback;
import com.quavivik.restvolley.webapi.request.GetRequest;

import app.util.JsonUtils;
import app.util.Logger;

import java.util.Map;

public class ConfigCallback extends LoadConfigCallback<String> {
        private final PolicyStore store;
        /**
         * Package-visible because SavePolicyTask reaches it through DownloadCallback to build the
         * save path.
         */
        final Context context;
        private final PolicyManager policyManager;

        public ConfigCallback(PolicyManager root, PolicyStore store, Context context) {
            this.policyManager = root;
            this.store = store;
            this.context = context;
        }

        @Override
        public void onFail(int errorCode, String errorMessage, Map<String, String> headers) {

        }

        @Override
        public void onSuccess(int code, String data, Map<String, String> headers) {
            Logger.i("policySDK", "loadConfigFromNet data=" + data);
            if (TextUtils.isEmpty(data)) {
                return;
            }


            PolicyResponse policyResponse = JsonUtils.fromJson(data, PolicyResponse.class);
            if (policyResponse == null || policyResponse.getConfig() == null || policyResponse.getConfig().getPrivacyPolicy() == null
                    || TextUtils.isEmpty(policyResponse.getConfig().getPrivacyPolicy().getUrl()) || TextUtils.isEmpty(policyResponse.getConfig().getPrivacyPolicy().getVersion()))
                return;
            PolicyResponse.PolicyInfo policyInfo = policyResponse.getConfig().getPrivacyPolicy();
            //比较远程版本号与本地版本号,如果远程版本号小于等于本地版本号,则不用下载
            try {
                // Both versions are parsed as ints. Remote "5" against stored "3" goes on to the
                // download, while "3" against "3" stops. A non-numeric value on either side
                // throws, is logged and ends the update.
                if (Integer.parseInt(policyInfo.getVersion()) <= Integer.parseInt(store.getVersion())) {
                    return;
                }
            } catch (Exception e) {
                Logger.i("policySDK", e.toString());
                return;
            }

            ((GetRequest) new GetRequest(context).url(policyInfo.getUrl()))
                    .execute(String.class, new DownloadCallback(this, policyInfo));

        }
    }
