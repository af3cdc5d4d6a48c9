/*
 * Holds per-app privacy configuration as a process-wide singleton backed by a cached JSON copy in
 * preferences. The first getInstance call builds the object. It loads the cached map, or an empty
 * one, then asks JournalRequests for a fresh map. A successful reply with non-null data replaces
 * the in-memory map and rewrites the cache, while a failure keeps what was loaded. Lookups never
 * return null and hand out a new AppPrivacyConfig when no entry exists.
 */
package app.journal2;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import app.util.JsonUtils;
import device.identity.model.PrivacyConfigResponse;
import device.identity.model.policy.AppPrivacyConfig;
import device.identity.model.policy.PrivacyConfigMap;
import app.sdk.net.api.JournalCallback;

import java.util.Map;

/**
 * 日志配置相关 Manager，支持持久化， 附加 自动请求配置信息
 */

public class JournalConfig {
    private PrivacyConfigMap config;
    private static final String CONFIG_PREF_KEY = "pref_journal_config";
    /**
     * Volatile so that the double-checked locking in getInstance cannot let another thread see a
     * partly constructed object.
     */
    private static volatile JournalConfig instance;

    private JournalConfig(Context context) {
        String configString = PreferenceHelper.getInstance(context).getString(CONFIG_PREF_KEY, null);
        config = JsonUtils.fromJson(configString, PrivacyConfigMap.class);
        if (config == null) {
            config = new PrivacyConfigMap();
        }

        // Runs once per instance, after the cached or empty map is in place, so lookups work
        // before the network reply arrives.
        fetchConfig(context);
    }

    /**
     * Only the first caller's context is used; later contexts are ignored once instance exists.
     */
    public static JournalConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (JournalConfig.class) {
                if (instance == null) {
                    instance = new JournalConfig(context);
                }
            }
        }
        return instance;
    }

    private void fetchConfig(final Context context) {
        JournalRequests.fetchPrivacyConfig(context, new JournalCallback<PrivacyConfigResponse>() {
            @Override
            public void onSuccess(int statusCode, PrivacyConfigResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                if (response == null) {
                    return;
                }
                PrivacyConfigMap data = response.getData();
                if (data == null) {
                    return;
                }
                config = data;
                String configJson = JsonUtils.toJson(data);
                PreferenceHelper.getInstance(context).putString(CONFIG_PREF_KEY, configJson);
            }

            @Override
            public void onFail(int statusCode, PrivacyConfigResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
            }
        });

    }

    /**
     * A missing app name yields a fresh AppPrivacyConfig each time, so changes made to it are not
     * kept in config.
     */
    public AppPrivacyConfig getItem(String appName) {
        AppPrivacyConfig item = config.get(appName);
        return item == null ? new AppPrivacyConfig() : item;
    }

    /**
     * getFallback and getDefault perform the same lookup, under the empty-string app name.
     */
    public AppPrivacyConfig getFallback() {
        AppPrivacyConfig item = getItem("");
        return item == null ? new AppPrivacyConfig() : item;
    }

    public AppPrivacyConfig getDefault() {
        AppPrivacyConfig item = getItem("");
        return item == null ? new AppPrivacyConfig() : item;
    }
}
