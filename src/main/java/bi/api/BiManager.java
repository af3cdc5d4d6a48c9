/*
 * Process-wide registry that hands out one reporting implementation: callers register a BiApi
 * once, and every lookup through getApi or getApiFor returns that same object. Until something is
 * registered, a lookup installs a built-in no-op implementation that logs a warning for most calls
 * and returns null or an empty string. The single instance is created eagerly, and lookups and
 * registration synchronize on it, so a later register replaces whatever was installed before. A
 * separate static session id is kept beside the implementation and is only set by
 * registerWithSession.
 */
package bi.api;

import android.content.Context;

import bi.api.callback.BiCallback;
import bi.api.model.BiData;
import bi.api.model.BiHeader;
import bi.api.model.BiParams;
import bi.api.model.BiResponse;

import com.quavivik.common.preference.PreferenceHelper;

import app.util.Logger;

import java.io.File;
import java.util.HashMap;

public class BiManager {

    /**
     * Set only by registerWithSession and read by getSessionId; volatile so a value written on one
     * thread is seen by readers on another. It is independent of the registered implementation's
     * own getSessionId.
     */
    private static volatile String sessionId = null;

    private static volatile BiManager instance = new BiManager();

    private BiApi api;

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * Reads the stored value under the preference key bi_session_save, giving an empty string when
     * none is stored; nothing in this class writes that key.
     */
    public static String getSavedSession(Context context) {
        return PreferenceHelper.getInstance(context).getString("bi_session_save", "");
    }

    public static void register(BiApi api) {
        instance.setApi(api);
    }

    /**
     * The implementation is registered before the static session id is assigned, so another thread
     * can briefly see the new implementation with the old id.
     */
    public static void registerWithSession(BiApi api, String sessionId) {
        register(api);
        BiManager.sessionId = sessionId;
    }

    public static BiApi getApi() {
        return instance.getDefaultApi();
    }

    public static BiApi getApiFor(String tag) {
        return instance.getOrCreateApi(tag);
    }

    private HashMap<String, BiApi> apiMap = new HashMap<>();

    private BiManager() {

    }

    private BiApi getDefaultApi() {
        return getOrCreateApi("");
    }

    /**
     * Every tag resolves to the same single implementation; the tag is only passed on as the page
     * name. For example getApiFor("Home") calls setPageName("Home") on the registered
     * implementation, while getApi() passes an empty string, which overwrites any earlier page
     * name.
     */
    private synchronized BiApi getOrCreateApi(String tag) {
        if (api == null) {
            api = noopApi;
        }
        api.setPageName(tag);
        return api;
    }

    private synchronized void setApi(BiApi api) {
        this.api = api;
    }

    /**
     * Fallback installed by getOrCreateApi when nothing is registered. Its setPageName stays
     * silent because every lookup calls it, so a warning there would fire on each getApi call. Its
     * getters return null, so callers must cope with null headers, params, session ids and user
     * ids.
     */
    private BiApi noopApi = new BiApi() {
        private void warnNotRegistered() {
            Logger.warn("Maybe you do not use BIInject.getInstance.registerBIApi.");
        }

        @Override
        public void setSessionId(String sessionId) {
            warnNotRegistered();
        }

        @Override
        public void setChannel(String channel) {
            warnNotRegistered();
        }

        @Override
        public void onResume(Context context) {
            warnNotRegistered();
        }

        @Override
        public void onPause(Context context) {
            warnNotRegistered();
        }

        @Override
        public void setPageName(String tag) {
        }

        @Override
        public void onPageEnd(String activityName) {
            warnNotRegistered();
        }

        @Override
        public void logEvent(Context context, String eventId, long duration, long count, String eventLabel, int eventType, String eventTriggerCount, String eventData) {
            warnNotRegistered();
        }

        @Override
        public void uploadFile(Context context, String fileModuleName, File file, BiCallback<BiResponse> callback) {
            warnNotRegistered();
        }

        @Override
        public void clearSession(String id) {
            warnNotRegistered();

        }

        @Override
        public void logData(Context context, BiData data) {
            warnNotRegistered();
        }

        @Override
        public void init(Context context) {
            warnNotRegistered();
        }

        @Override
        public void setParam(String paramsName, String paramsValue) {
            warnNotRegistered();
        }

        @Override
        public void onEvent(Context context, BiData data) {
            warnNotRegistered();
        }

        @Override
        public void logError(Context context, BiData data) {
            warnNotRegistered();
        }

        @Override
        public void logPage(Context context, BiData data) {
            warnNotRegistered();
        }

        @Override
        public BiHeader getHeader(Context context) {
            warnNotRegistered();
            return null;
        }

        @Override
        public BiParams getParams(Context context) {
            warnNotRegistered();
            return null;
        }

        // Returns an empty string without logging a warning, unlike most other members.
        @Override
        public String getSdkVersion() {
            return "";
        }

        @Override
        public String getSessionId() {
            warnNotRegistered();
            return null;
        }

        @Override
        public String getUserId() {
            warnNotRegistered();
            return null;
        }

        @Override
        public void logTrace(String module, BiData data) {
            warnNotRegistered();
        }
    };
}
