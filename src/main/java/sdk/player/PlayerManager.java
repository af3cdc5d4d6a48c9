/*
 * Holds process-wide player configuration as an eagerly built singleton and wires the SDK's
 * collaborators together during init. initSdk must run first. It stores the application context
 * and sign provider, configures SdkConfig, caches and preferences, registers this module and
 * points CoursewareDecryptor at signCallback. Later setters update the server, host, session, user
 * agent and flags, and setServer also tells OcsDownloadManager about a change.
 */
package sdk.player;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

import app.core.AppModule;
import app.core.SdkConfig;
import app.download.db.OcsDownloadManager;
import app.env.Environment2;
import app.ocs.courseware.CoursewareDecryptor;
import app.ocs.courseware.callback.SignCallback;
import app.player.media.PlayerOptions;
import app.player.trigger.CacheUtil;
import app.player2.OcsHostManager;
import app.player2.UserSignProvider;
import app.util.Logger;
import ocs.courseware.util.OcsReporter;

import java.io.IOException;

public class PlayerManager extends AppModule {
    private static PlayerManager instance = new PlayerManager();
    private Context appContext;
    /**
     * These defaults give setServer a non-null baseline to compare against, so a first call with
     * "0" and "" does nothing.
     */
    private String serverType = "0";
    private String serverPath = "";
    private String host;
    private String userAgent = "";
    private String appKey;
    private boolean loggingEnabled = false;
    private boolean testMode = false;
    private PlayerOptions session;

    /**
     * signCallback reads this on each call, so it can be replaced after init; while it is null,
     * signing returns "".
     */
    public UserSignProvider signProvider;
    private PlayerManager() {
        //default constructor
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * 获取上下文
     *
     * @return context
     */
    @Override
    public Context getContext() {
        return appContext;
    }

    /**
     * 获取Host
     *
     * @return host
     */
    public String getHost() {
        return host;
    }

    /**
     * 获取播放选项，未设置时创建默认实例
     *
     * @return PlayerOptions
     */
    public PlayerOptions getSession() {
        // Created lazily, so callers always get a non-null options object; setSession can replace
        // it.
        if (session == null) {
            session = new PlayerOptions();
        }
        return session;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerType() {
        return serverType;
    }

    public String getServerPath() {
        return serverPath;
    }

    public PlayerManager initSdk(Application context, Environment2 environment, UserSignProvider provider) {
        signProvider = provider;
        appContext = context;
        // SdkConfig receives the context and environment before the module is registered, the
        // download manager reloads its state and gets default user "-1", and hosts are switched
        // last.
        SdkConfig.getInstance().initLite(context);
        SdkConfig.getInstance().setEnv(environment);
        CacheUtil.init(context);
        PreferenceHelper.getInstance(context);
        SdkConfig.getInstance().registerModule(PlayerManager.class, this);
        OcsDownloadManager.getInstance().reloadState();
        OcsDownloadManager.getInstance().setDefaultUserId("-1");
        CoursewareDecryptor.getInstance().setUserSignProvider(signCallback);
        OcsHostManager.getInstance().switchHostsByEnv();
        return this;
    }

    public PlayerManager init(Application context, Environment2 environment) {
        // Same as initSdk but without a sign provider, so signCallback returns an empty sign; the
        // environment is then set again.
        initSdk(context, environment, null);
        SdkConfig.getInstance().setEnv(environment);
        return this;
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public boolean isTestMode() {
        return testMode;
    }

    @Override
    public void onAttach(Application application) {
    }

    @Override
    public void onDetach() {
    }

    /**
     * 设置服务器信息
     *
     * @param serverType 服务器类型
     * @param serverPath 服务器路径
     */
    public void setServer(String serverType, String serverPath) {
        // Only a change in either value triggers a user switch, and a null argument always counts
        // as a change. A null type is stored as OcsDownloadManager.DEFAULT_USER_ID and a null path
        // as "". For example, going from "0","" to "1","/a" calls changeUser("1","/a"), and
        // repeating the same call does nothing.
        if (!this.serverType.equals(serverType) || !this.serverPath.equals(serverPath)) {
            this.serverType = serverType == null ? OcsDownloadManager.DEFAULT_USER_ID : serverType;
            this.serverPath = serverPath == null ? "" : serverPath;
            OcsDownloadManager.getInstance().changeUser(this.serverType, this.serverPath);
        }
    }

    public void setHost(String host) {
        this.host = host;
        Logger.log("set host:" + host);
    }

    public void setSession(PlayerOptions session) {
        this.session = session;
    }

    public void setLoggingEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
    }

    /**
     * 设置UserAgent
     *
     * @param userAgent 用户自定义UserAgent
     */
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        // Forwards the stored agent to OcsReporter, with a fixed player label as the second
        // argument.
        OcsReporter.getInstance().setTenantInfo(this.userAgent, " OCSPlayer :5.8.8.7.200");
    }

    public void setAppKey(String appKey){
        this.appKey = appKey;
    }

    /**
     * 设置测试模式
     *
     * @param isTest 是否为测试模式
     */
    public void setTestMode(boolean isTest) {
        this.testMode = isTest;
    }

    /**
     * Initialised when the singleton is built, so it is non-null by the time initSdk hands it to
     * CoursewareDecryptor.
     */
    public SignCallback signCallback = new SignCallback() {
        @Override
        public String getSign(String lockKey, String accessKey, long timestamp, String extraSalt) throws IOException {
            if(signProvider != null){
                // An empty or null extraSalt selects the three-argument getUserSign overload;
                // otherwise the salt is passed as a fourth argument.
                if(TextUtils.isEmpty(extraSalt)) {
                    return signProvider.getUserSign(lockKey, accessKey, timestamp);
                }else{
                    return signProvider.getUserSign(lockKey, accessKey, timestamp, extraSalt);
                }
            }
            return "";
        }
    };
}
