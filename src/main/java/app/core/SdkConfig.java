/*
 * Process-wide SDK settings held in one lazily created singleton. One of the four init methods
 * must run first: it stores the application, registers a receiver for environment-change
 * broadcasts, and reloads privacy, user id and token from preferences. The non-Lite variants also
 * start a background device-id request. The token, user id and privacy setters write through to
 * preferences, and environment changes from setEnv or the receiver go to the single
 * EnvironmentListener. The class also builds request headers and the user agent, and attaches
 * registered AppModules.
 */
package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.common.util.DeviceUtils;

import app.env.Environment2;
import app.env.EnvironmentListener;
import app.task.TaskScheduler2;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SdkConfig {
    private static final String TAG = "f";

    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_ACCESS_TOKEN = "Access-Token";
    public static final String HEADER_DEVICE_ID = "Device-Id";

    private static final String PREF_PRIVACY_STATUS = "pref_privacy_status";
    private static final String PREF_USER_ID = "pref_user_id";
    private static final String PREF_ACCESS_TOKEN = "pref_access_token";

    /**
     * Passed as the second argument to DeviceIdUtils.getDeviceUniqueId by all three device-id
     * requests.
     */
    private static final int DEVICE_ID_REQUEST = 23;

    /** Signature permission (the app's manifest) a sender of the environment change must hold. */
    private static final String ENV_PERMISSION = ".permission.ENV_CHANGED";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SdkConfig instance;

    private Environment2 env;
    private Application application;

    private String channel;
    private String accessToken;
    private String userAgent;
    private Environment2.Mode mode;
    private String version;

    private BroadcastReceiver envReceiver;

    private long userId;

    private boolean privacyAccepted;

    /**
     * Set by the first of the four init methods; later calls to any of them do nothing and their
     * arguments are ignored.
     */
    private boolean initialized;

    private EnvironmentListener envListener;

    /**
     * Keyed by the hash code of the module's class name. LinkedHashMap keeps the registration
     * order.
     */
    private Map<Integer, AppModule> activityModules = new LinkedHashMap<Integer, AppModule>();

    private SdkConfig() {
        super();

        // Defaults used until an init*WithConfig call or the setters replace them.
        version = "1.0.0";
        channel = "example";
        envReceiver = new BroadcastReceiver() {

            // Acts only on the env-changed action whose package_name extra equals this app's
            // package. Missing extras fall back to the release and non-dev codes. The mode is
            // always replaced, but the environment only when its code differs, and only then is
            // the listener told.
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();

                if ("com.quavivik.appmanager.env_changed".equals(action)) {
                    final String pkgName = intent.getStringExtra("package_name");

                    final int envCode = intent.getIntExtra("env_code",
                            Environment2.ENV_RELEASE.getCode());

                    final int modeCode = intent.getIntExtra("mode",
                            Environment2.Mode.MODE_NON_DEV.getCode());

                    // The application is already set here, because the receiver is registered only
                    // by the init methods after they store it.
                    if (getApplication().getPackageName().equals(pkgName)) {
                        mode = Environment2.Mode.valueOf(modeCode);
                        if (getEnv().getCode() != envCode) {
                            env = Environment2.valueOf(envCode);

                            if (envListener != null) {
                                envListener.onEnvChanged(pkgName, env);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * The synchronized block runs only while no instance exists, and the inner check stops two
     * racing threads from building two instances.
     */
    public static SdkConfig getInstance() {
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void registerEnvListener(EnvironmentListener listener) {
        setEnvListener(listener);
    }

    /**
     * Changing version or channel after getUserAgent has run does not change the cached user
     * agent.
     */
    public SdkConfig setVersion(String version) {
        this.version = version;
        return this;
    }

    public SdkConfig setApplication(Application app) {
        this.application = app;
        return this;
    }

    public SdkConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Null or an unchanged environment is ignored. The listener call reads application's package
     * name.
     */
    public void setEnv(Environment2 env) {
        if (env != null && this.env != env) {
            this.env = env;
            if (envListener != null) {
                envListener.onEnvChanged(application.getPackageName(), this.env);
            }
        }
    }

    @Deprecated
    public void setEnvLegacy(Environment2 env) {
        setEnv(env);
    }

    /**
     * Null is ignored, so removing the listener needs clearEnvListener. Only one listener is held,
     * and a new one replaces the old.
     */
    public void setEnvListener(EnvironmentListener listener) {
        if (listener != null) {
            this.envListener = listener;
        }
    }

    /**
     * Persisted under the key the init methods read back, so the choice survives a restart.
     */
    public void setPrivacyStatus(boolean accept) {
        privacyAccepted = accept;
        PreferenceHelper.getInstance(application).putBoolean(PREF_PRIVACY_STATUS,
                privacyAccepted);
    }

    /**
     * Persisted like the privacy flag; AccountManager.logout passes null here.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;

        PreferenceHelper.getInstance(application).putString(PREF_ACCESS_TOKEN, this.accessToken);
    }

    public SdkConfig setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /**
     * Persisted like the token; AccountManager.logout passes 0.
     */
    public void setUserId(long userId) {
        this.userId = userId;

        PreferenceHelper.getInstance(application).putLong(PREF_USER_ID, this.userId);
    }

    @Deprecated
    public void clearEnvListener(EnvironmentListener listener) {
        this.envListener = null;
    }

    /**
     * Uses only its arguments, not the stored token or agent. HashMap accepts null values.
     */
    public Map<String, String> buildHeaders(String accessToken, String deviceId, String userAgent) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(HEADER_ACCESS_TOKEN, accessToken);
        headers.put(HEADER_DEVICE_ID, deviceId);
        headers.put(HEADER_USER_AGENT, userAgent);
        return headers;
    }

    public String getVersion() {
        return version;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * Dereferences application, so calling before init or setApplication throws
     * NullPointerException.
     */
    public Context getContext() {
        return application.getApplicationContext();
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Read from the application on the first call and cached; a broadcast may overwrite it later.
     */
    public Environment2.Mode getMode() {
        if (mode == null) {
            mode = Environment2.getMode(application);
        }
        return mode;
    }

    /**
     * Read from the application once. After that, only setEnv, refreshEnv(true) or a broadcast
     * changes it.
     */
    public Environment2 getEnv() {
        if (env == null) {
            env = Environment2.getEnvCode(application);
        }
        return env;
    }

    @Deprecated
    public Environment2 refreshEnv(boolean force) {
        if (force) {
            env = Environment2.getEnvCode(application);
        }
        return env;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Built once from version and channel with an empty extra, URI-encoded, then cached.
     * setUserAgent(null) forces a rebuild on the next call.
     */
    public String getUserAgent() {
        if (userAgent == null) {
            userAgent = buildUserAgent(application, version, channel,
                    "");
        }
        return userAgent;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Only the first call among the four init methods has any effect. The stored values are loaded
     * before the device-id request is handed to TaskScheduler2.
     */
    public void init(Application application) {
        if (!initialized) {
            initialized = true;
            this.application = application;

            IntentFilter filter = new IntentFilter("com.quavivik.appmanager.env_changed");
            // Only senders holding the permission named by the package name plus ENV_PERMISSION
            // can reach the receiver. The null handler delivers on the main thread.
            application.registerReceiver(envReceiver, filter, application.getPackageName() + ENV_PERMISSION, null);

            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean(PREF_PRIVACY_STATUS,
                    false);
            userId = PreferenceHelper.getInstance(this.application).getLong(PREF_USER_ID, 0L);
            accessToken = PreferenceHelper.getInstance(this.application).getString(PREF_ACCESS_TOKEN,
                    null);

            TaskScheduler2.executeRunnable(new Runnable() {

                @Override
                public void run() {
                    DeviceIdUtils.getDeviceUniqueId(
                            getApplication(), DEVICE_ID_REQUEST);
                }
            });
        }
    }

    /**
     * Like init, but version and channel are set before anything reads them, so a later
     * getUserAgent uses them.
     */
    public void initWithConfig(Application application, String version,
                               String channel) {
        if (!initialized) {
            initialized = true;
            this.application = application;

            this.version = version;
            this.channel = channel;

            IntentFilter filter = new IntentFilter("com.quavivik.appmanager.env_changed");
            application.registerReceiver(envReceiver, filter, application.getPackageName() + ENV_PERMISSION, null);

            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean(PREF_PRIVACY_STATUS,
                    false);
            userId = PreferenceHelper.getInstance(this.application).getLong(PREF_USER_ID, 0L);
            accessToken = PreferenceHelper.getInstance(this.application).getString(PREF_ACCESS_TOKEN,
                    null);

            TaskScheduler2.executeRunnable(new Runnable() {

                @Override
                public void run() {
                    DeviceIdUtils.getDeviceUniqueId(
                            getApplication(), DEVICE_ID_REQUEST);
                }
            });
        }
    }

    /**
     * Lets callers run the device-id request after an initLite method, since those skip it.
     */
    public void requestDeviceId() {
        TaskScheduler2.executeRunnable(new Runnable() {
            @Override
            public void run() {
                DeviceIdUtils.getDeviceUniqueId(
                        getApplication(), DEVICE_ID_REQUEST);
            }
        });
    }

    /**
     * Like init without the background device-id request.
     */
    public void initLite(Application application) {
        if (!initialized) {
            initialized = true;
            this.application = application;

            IntentFilter filter = new IntentFilter("com.quavivik.appmanager.env_changed");
            application.registerReceiver(envReceiver, filter, application.getPackageName() + ENV_PERMISSION, null);

            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean(PREF_PRIVACY_STATUS,
                    false);
            userId = PreferenceHelper.getInstance(this.application).getLong(PREF_USER_ID, 0L);
            accessToken = PreferenceHelper.getInstance(this.application).getString(PREF_ACCESS_TOKEN,
                    null);
        }
    }

    /**
     * Like initWithConfig without the background device-id request.
     */
    public void initLiteWithConfig(Application application, String version,
                                   String channel) {
        if (!initialized) {
            initialized = true;
            this.application = application;

            this.version = version;
            this.channel = channel;

            IntentFilter filter = new IntentFilter("com.quavivik.appmanager.env_changed");
            application.registerReceiver(envReceiver, filter, application.getPackageName() + ENV_PERMISSION, null);

            privacyAccepted = PreferenceHelper.getInstance(this.application).getBoolean(PREF_PRIVACY_STATUS,
                    false);
            userId = PreferenceHelper.getInstance(this.application).getLong(PREF_USER_ID, 0L);
            accessToken = PreferenceHelper.getInstance(this.application).getString(PREF_ACCESS_TOKEN,
                    null);
        }
    }

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Always encodes; getUserAgent calls it with an empty extra.
     */
    public static String buildUserAgent(Context context, String version,
                                        String channel, String extra) {
        return buildUserAgentEncoded(context, version, channel, extra, true);
    }

    /**
     * When encoded is true, every part except the literal android goes through Uri.encode. A space
     * then becomes %20, and a slash inside a part becomes %2F instead of reading as a separator.
     */
    public static String buildUserAgentEncoded(Context context, String version, String channel,
                                               String extra, boolean encoded) {
        // HJApp 1.2.0/android/%model%/%device_id%/%os_version%/%package_name%/%version_code%/%channel%/%extra%
        StringBuffer ua = new StringBuffer();

        // HJApp 1.2.0
        String httpAgent = "HJApp " + version;
        String model = DeviceUtils.getModel();
        String osVersion = DeviceUtils.getOsVersion();

        String deviceId = DeviceUtils.getDeviceID(context);

        // Version name and code joined by a dot; name 2.3 with code 45 gives 2.3.45.
        String appVersion = DeviceUtils.getVersionName(context) + "."
                + DeviceUtils.getVersionCode(context);

        String pkgName = context.getPackageName();

        ua.append(encoded ? Uri.encode(httpAgent) : httpAgent)
                .append("/")
                .append("android")
                .append("/").append(encoded ? Uri.encode(model) : model)
                .append("/").append(encoded ? Uri.encode(deviceId) : deviceId)
                .append("/")
                .append(encoded ? Uri.encode(osVersion) : osVersion)
                .append("/").append(encoded ? Uri.encode(pkgName) : pkgName)
                .append("/").append(encoded ? Uri.encode(appVersion) : appVersion).append("/")
                .append(encoded ? Uri.encode(channel) : channel).append("/")
                .append(encoded ? Uri.encode(extra) : extra);

        return ua.toString();
    }

    /**
     * attach runs before the module is stored, so onAttach already sees the application.
     * Registering a second module for the same class replaces the map entry without detaching the
     * earlier one.
     */
    public <T extends AppModule> void registerModule(Class<T> cls, T module) {
        module.attach(this);
        activityModules.put(cls.getName().hashCode(), module);
    }

    public <T extends AppModule> void unregisterModule(Class<T> cls) {
        // Unknown classes are ignored. A found module leaves the map before its detach runs.
        AppModule module = activityModules.remove(cls.getName().hashCode());
        if (module != null) {
            module.detach();
        }
    }
}
