/*
 * Receives the downloaded policy text and hands any non-empty body to SavePolicyTask on the task
 * scheduler. It keeps the ConfigCallback and PolicyInfo that SavePolicyTask reads for the file
 * path and the later verification.
 */
package privacy.policy.cache;

import android.text.TextUtils;

import com.quavivik.restvolley.webapi.RestVolleyCallback;

import app.task.TaskScheduler2;

import java.util.Map;

public class DownloadCallback  extends RestVolleyCallback<String> {
        /**
         * Package-visible so SavePolicyTask can read the context and the version info.
         */
        final ConfigCallback configCallback;
        final PolicyResponse.PolicyInfo info;

        public DownloadCallback(ConfigCallback configCallback, PolicyResponse.PolicyInfo info) {
            this.configCallback = configCallback;
            this.info = info;
        }

        @Override
        public void onFail(int status, String message, Map<String, String> headers, boolean isCacheData, long cacheTime, String id) {

        }

        @Override
        public void onSuccess(int status, String data, Map<String, String> headers, boolean isCacheData, long cacheTime, String id) {
            if (TextUtils.isEmpty(data))
                return;

            TaskScheduler2.executeTask(new SavePolicyTask(this, data));

        }
    }
