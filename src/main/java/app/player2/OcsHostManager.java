/*
 * Chooses the base hosts the player uses for record streams, the courseware API, file downloads,
 * the editor and evaluation, for each environment (alpha, beta, release) or for a server override.
 * It also rotates to the next host of a group when one fails. switchHostsByEnv fills the instance
 * fields from preferences or from each group's first entry. switchCctalkHost and
 * switchCoursewareHost move to the next release host, update the field and persist it under the
 * current env prefix, so the next switchHostsByEnv restores it. Rotation, resolving and stored
 * file hosts are bypassed whenever PlayerManager's isLoggingEnabled() is false.
 */
package app.player2;

import android.text.TextUtils;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.env.Environment2;
import app.ocs.courseware.CoursewareDecryptor;
import app.ui.PreferenceUtils;
import ocs.report.OcsReporter;
import sdk.player.PlayerManager;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;

// 管理OCS使用的Host。OCS使用了多个域名来存放资源文件，
// 在某些网络环境中，有的域名无法正常访问，程序通过OcsHostManager类来实现Host切换，
// 切换时取同组Host中的下一个。
public class OcsHostManager {

    /**
     * These keys are read with an environment-name prefix in getHjFileHost,
     * resetFileHostIfInvalid, setFileHostByIndex and the use*Hosts methods. For example, "release"
     * + HJ_FILE_HOST_KEY gives "releasecom.quavivik.ocs.host_hj_file".
     */
    private static final String CCTALK_HOST_KEY = "com.quavivik.ocs.host_cctalk";
    private static final String COURSEWARE_API_HOST_KEY = "com.quavivik.ocs.host_courseware_api";
    private static final String HJ_FILE_HOST_KEY = "com.quavivik.ocs.host_hj_file";
    /**
     * getKey and saveKey append the key version directly, with no separator, to form the
     * preference key for that version's decrypt key.
     */
    private static final String DECRYPT_KEY_PREFIX = "com.quavivik.ocs.decrypt_key_";
    /**
     * saveKey appends the lesson id to record which key version that lesson last used.
     */
    private static final String LESSON_KEY_VERSION_PREFIX = "com.quavivik.ocs.lesson_key_version_";

    private static OcsHostManager instance;
    //编辑器Host
    public static final String EDITOR_HOST             = "https://editor.files.example";
    //测试编辑器Host
    public static final String QA_EDITOR_HOST          = "https://qaeditor.files.example";
    //预发环境编辑器Host
    public static final String YZ_EDITOR_HOST          = "http://yzeditor.files.example";
    //评分Host
    public static final String EVALUATE_HOST           = "https://evaluate.api.example";
    //测试评分Host
    public static final String QA_EVALUATE_HOST        = "https://qaevaluate.api.example";
    //预发环境评分Host
    public static final String YZ_EVALUATE_HOST        = "https://yzevaluate.api.example";
    //Generator地址
    public static final String GENERATOR_URL           = "http://generator-intra.internal.example/auth/intern";
    //测试Generator地址
    public static final String QA_GENERATOR_URL        = "http://qagenerator-intra.internal.example/auth/intern";
    //预发环境Generator地址
    public static final String YZ_GENERATOR_URL        = "http://yzgenerator-intra.internal.example/auth/intern";

    /**
     * Each group has three entries. resetFileHostIfInvalid loops a fixed three times and
     * setFileHostByIndex indexes straight into these arrays, so every file-host group must keep at
     * least three entries.
     */
    public static final String[] RELEASE_FILE_HOSTS = {"https://p1.files.example", "https://p2.files.example", "https://p3.files.example"};
    public static final String[] CCTALK_RECORD_HOSTS = {"https://record-hls.media.example","https://record-hls1.media.example","https://record-hls2.media.example"};
    public static final String[] RELEASE_COURSEWARE_HOSTS = {"https://courseware.api.example", "https://courseware1.api.example", "https://courseware2.api.example"};

    private static final String ENV_RELEASE_NAME = "release"; // 线上环境名字
    private static final String ENV_ALPHA_NAME = "alpha";     // 测试环境名字
    private static final String ENV_BETA_NAME = "beta";       // 预发布环境名字

    /* alpha hosts*/
    public static final String[] ALPHA_FILE_HOSTS = {"http://qap1.files.example", "http://qap1.files.example", "http://qap1.files.example"};
    public static final String[] ALPHA_COURSEWARE_HOSTS = {"http://qacourseware.api.example", "http://qacourseware.api.example", "http://qacourseware.api.example"};

    /* beta hosts*/
    public static final String[] BETA_FILE_HOSTS = {"http://yzp1.files.example", "http://yzp1.files.example", "http://yzp1.files.example"};
    public static final String[] BETA_COURSEWARE_HOSTS = {"http://yzcourseware.api.example", "http://yzcourseware.api.example", "http://yzcourseware.api.example"};

    /* use hosts */
    private String cctalkHost = CCTALK_RECORD_HOSTS[0];
    private String coursewareHost = RELEASE_COURSEWARE_HOSTS[0];
    private String hjFileHost = RELEASE_FILE_HOSTS[0];
    private String editorHost = EVALUATE_HOST;
    private String evaluateHost = EVALUATE_HOST;

    /**
     * Lazily creates the single instance on first call; every caller shares the same host fields.
     */
    public static OcsHostManager getInstance() {
        if (instance == null) {
            instance = new OcsHostManager();
        }
        return instance;
    }

    /**
     * 从hostArray数组中查找oldHost所在的位置，如果找到，
     * 则返回hostArray中的下一个Host，否则返回null。
     */
    private String findNextHost(String oldHost, String [] hostArray) {
        // The match is a substring test on oldHost, so a full URL with a path matches its host.
        // With RELEASE_COURSEWARE_HOSTS, a URL under entry 1 gives entry 2. The first entry that
        // matches wins.
        for (int i = 0; i < hostArray.length; i++) {
            if (oldHost.indexOf(hostArray[i]) >= 0) {
                // The modulo wraps the last entry back to the first, e.g. i = 2 with length 3
                // gives (2 + 1) % 3 = 0, so rotation cycles forever through the group.
                int nextIndex = (i + 1) % hostArray.length;
                return hostArray[nextIndex];
            }
        }
        // Callers treat this null as "host not in this group" and try the next group or keep the
        // old host.
        return null;
    }

    /**
     * Decrypt keys are kept per key version; a lesson records the version it was opened with.
     */
    public String getKey(String keyVersion) {
        // Returns "" when nothing was saved for that version.
        return PreferenceUtils.getString(DECRYPT_KEY_PREFIX + keyVersion, "");
    }

    /**
     * The lesson's key version is always recorded. The key itself is written only when non-empty,
     * so an empty key keeps whatever key was saved earlier for that version.
     */
    public void saveKey(String lessonId, String keyVersion, String key) {
        PreferenceUtils.putString(LESSON_KEY_VERSION_PREFIX + lessonId, keyVersion);
        if (!TextUtils.isEmpty(key)) {
            PreferenceUtils.putString(DECRYPT_KEY_PREFIX + keyVersion, key);
        }
    }

    /**
     * "" means nothing is stored, which each use*Hosts method turns into its group's first entry.
     */
    private String getStoredHost(String hostKey){
        return PreferenceUtils.getString(hostKey, "");
    }

    /**
     * Loads alpha hosts from the "alpha"-prefixed preferences, falling back per host. There is no
     * alpha record-stream group, so cctalkHost falls back to the shared record list. Editor and
     * evaluate hosts are fixed per env and never persisted.
     */
    private void useAlphaHosts() {
        cctalkHost = getStoredHost(ENV_ALPHA_NAME + CCTALK_HOST_KEY);
        if (TextUtils.isEmpty(cctalkHost)) {
            cctalkHost = CCTALK_RECORD_HOSTS[0];
        }

        coursewareHost = getStoredHost(ENV_ALPHA_NAME + COURSEWARE_API_HOST_KEY);
        if (TextUtils.isEmpty(coursewareHost)) {
            coursewareHost = ALPHA_COURSEWARE_HOSTS[0];
        }
        // Called after the fallback so the decryptor is never given an empty host and always
        // matches coursewareHost.
        CoursewareDecryptor.getInstance().setHost(coursewareHost);

        hjFileHost = getStoredHost(ENV_ALPHA_NAME + HJ_FILE_HOST_KEY);
        if (TextUtils.isEmpty(hjFileHost)) {
            hjFileHost = ALPHA_FILE_HOSTS[0];
        }

        editorHost = QA_EDITOR_HOST;
        evaluateHost = QA_EVALUATE_HOST;
    }
    /**
     * Same steps as useAlphaHosts, with the "beta" prefix, the beta groups and the YZ editor and
     * evaluate hosts.
     */
    private void useBetaHosts() {
        cctalkHost = getStoredHost(ENV_BETA_NAME + CCTALK_HOST_KEY);
        if (TextUtils.isEmpty(cctalkHost)) {
            cctalkHost = CCTALK_RECORD_HOSTS[0];
        }

        coursewareHost = getStoredHost(ENV_BETA_NAME + COURSEWARE_API_HOST_KEY);
        if (TextUtils.isEmpty(coursewareHost)) {
            coursewareHost = BETA_COURSEWARE_HOSTS[0];
        }
        CoursewareDecryptor.getInstance().setHost(coursewareHost);

        hjFileHost = getStoredHost(ENV_BETA_NAME + HJ_FILE_HOST_KEY);
        if (TextUtils.isEmpty(hjFileHost)) {
            hjFileHost = BETA_FILE_HOSTS[0];
        }

        editorHost = YZ_EDITOR_HOST;
        evaluateHost = YZ_EVALUATE_HOST;
    }
    /**
     * Same steps with the "release" prefix; switchHostsByEnv also uses this for any unrecognised
     * env.
     */
    private void useReleaseHosts() {
        cctalkHost = getStoredHost(ENV_RELEASE_NAME + CCTALK_HOST_KEY);
        if (TextUtils.isEmpty(cctalkHost)) {
            cctalkHost = CCTALK_RECORD_HOSTS[0];
        }

        coursewareHost = getStoredHost(ENV_RELEASE_NAME + COURSEWARE_API_HOST_KEY);
        if (TextUtils.isEmpty(coursewareHost)) {
            coursewareHost = RELEASE_COURSEWARE_HOSTS[0];
        }
        CoursewareDecryptor.getInstance().setHost(coursewareHost);

        hjFileHost = getStoredHost(ENV_RELEASE_NAME + HJ_FILE_HOST_KEY);
        if (TextUtils.isEmpty(hjFileHost)) {
            hjFileHost = RELEASE_FILE_HOSTS[0];
        }
        editorHost = EDITOR_HOST;
        evaluateHost = EVALUATE_HOST;
    }

    public static String extractBaseUrl(String url) {
        String baseUrl = "";
        try {
            URL oldUrl = new URL(url);
            baseUrl = oldUrl.getProtocol() + "://" + oldUrl.getHost();
        } catch (MalformedURLException e) {

        }
        return baseUrl;
    }

    // The prefix the use*Hosts methods read the switched hosts under (any other env is release).
    private static String envName() {
        Environment2 env = SdkConfig.getInstance().getEnv();
        return env == Environment2.ENV_ALPHA ? ENV_ALPHA_NAME : env == Environment2.ENV_BETA ? ENV_BETA_NAME : ENV_RELEASE_NAME;
    }

    private void saveHostSetting(String hostKey, String value) {
        PreferenceUtils.putString(hostKey, value);
    }

    /**
     * Uses exact equality (not a substring test) against the env's three file hosts. When there is
     * no match, including an empty or null oldHost, it stores "" under that env's file-host key,
     * so later reads fall back to index 0.
     */
    public void resetFileHostIfInvalid(Environment2 enviroment, String oldHost) {
        boolean found = false;
        for (int i=0; i<3; i++) {
            boolean equal;
            if (enviroment == Environment2.ENV_ALPHA) {
                equal = ALPHA_FILE_HOSTS[i].equals(oldHost);
            } else if (enviroment == Environment2.ENV_BETA) {
                 equal = BETA_FILE_HOSTS[i].equals(oldHost);
            } else {
                equal = RELEASE_FILE_HOSTS[i].equals(oldHost);
            }
            if (equal) {
                found = true;
                break;
            }
        }

        if (!found) {
            if (enviroment == Environment2.ENV_ALPHA) {
                saveHostSetting(ENV_ALPHA_NAME
                        + HJ_FILE_HOST_KEY, "");
            } else if (enviroment == Environment2.ENV_BETA) {
                saveHostSetting(ENV_BETA_NAME
                        + HJ_FILE_HOST_KEY, "");
            } else {
                saveHostSetting(ENV_RELEASE_NAME
                        + HJ_FILE_HOST_KEY, "");
            }
        }
    }

    /**
     * Returns the field as last set by switchHostsByEnv or switchCctalkHost, without rereading
     * preferences.
     */
    public String getCctalkHost() {
        return cctalkHost;
    }

    /**
     * find host key with oldHost
     */
    public String findHostKey(String oldHost) {
        if (TextUtils.isEmpty(oldHost)) {
            return null;
        }
        // Groups are tried in this order and the first hit wins, so a very short oldHost that
        // several entries contain maps to the record-stream key.
        for (String newHost : CCTALK_RECORD_HOSTS) {
            if (newHost.indexOf(oldHost) >= 0) {
                return CCTALK_HOST_KEY;
            }
        }

        for (String newHost : RELEASE_COURSEWARE_HOSTS) {
            if (newHost.indexOf(oldHost) >= 0) {
                return COURSEWARE_API_HOST_KEY;
            }
        }

        for (String newHost : RELEASE_FILE_HOSTS) {
            if (newHost.indexOf(oldHost) >= 0) {
                return HJ_FILE_HOST_KEY;
            }
        }

        return null;
    }

    /**
     * With an override, returns it with "courseware" appended. Alpha and beta return their first
     * fixed entry. Release goes through resolveHost, which returns the current coursewareHost
     * field when switching is enabled.
     */
    public String getCoursewareApiHost() {
        if (ServerUrls.serverOverride() != null) {
            return ServerUrls.serverOverride() + "courseware";
        }
        Environment2 enviroment = SdkConfig.getInstance().getEnv();
        String ret;
        if (enviroment == Environment2.ENV_ALPHA) {
            ret =  ALPHA_COURSEWARE_HOSTS[0];
        } else if (enviroment == Environment2.ENV_BETA) {
            ret =  BETA_COURSEWARE_HOSTS[0];
        } else {
            ret = resolveHost(RELEASE_COURSEWARE_HOSTS[0]);
        }

        return ret;
    }

    /**
     * Chooses purely by env and override; the evaluateHost field set by switchHostsByEnv is not
     * read here.
     */
    public String getEvaluateHost() {
        if (ServerUrls.serverOverride() != null) {
            return ServerUrls.serverOverride() + "evaluate";
        }
        Environment2 enviroment = SdkConfig.getInstance().getEnv();
        String ret = EVALUATE_HOST;
        if (enviroment == Environment2.ENV_ALPHA) {
            ret =  QA_EVALUATE_HOST;
        } else if (enviroment == Environment2.ENV_BETA) {
            ret =  YZ_EVALUATE_HOST;
        }

        return ret;
    }

    /**
     * Each call rereads the env's stored file host into hjFileHost and validates it. An empty
     * stored value returns the group's first entry. When isLoggingEnabled() is false, preferences
     * are skipped and the first entry is returned.
     */
    public String getHjFileHost() {
        if (ServerUrls.serverOverride() != null) {
            return ServerUrls.serverOverride() + "files";
        }
        Environment2 enviroment = SdkConfig.getInstance().getEnv();
        String ret;
        if (enviroment == Environment2.ENV_ALPHA) {

            if (!PlayerManager.getInstance().isLoggingEnabled()) {
                return ALPHA_FILE_HOSTS[0];
            }
            String key = ENV_ALPHA_NAME + HJ_FILE_HOST_KEY;
            hjFileHost = getStoredHost(key);
            resetFileHostIfInvalid(enviroment, hjFileHost);
            if (TextUtils.isEmpty(hjFileHost)) {
                return ALPHA_FILE_HOSTS[0];
            }
            ret = hjFileHost;
        } else if (enviroment == Environment2.ENV_BETA) {

            if (!PlayerManager.getInstance().isLoggingEnabled()) {
                return BETA_FILE_HOSTS[0];
            }
            String key = ENV_BETA_NAME + HJ_FILE_HOST_KEY;
            hjFileHost = getStoredHost(key);
            resetFileHostIfInvalid(enviroment, hjFileHost);
            if (TextUtils.isEmpty(hjFileHost)) {
                return BETA_FILE_HOSTS[0];
            }
            ret = hjFileHost;
        } else {

            if (!PlayerManager.getInstance().isLoggingEnabled()) {
                return RELEASE_FILE_HOSTS[0];
            }
            String key = ENV_RELEASE_NAME + HJ_FILE_HOST_KEY;
            hjFileHost = getStoredHost(key);
            resetFileHostIfInvalid(enviroment, hjFileHost);
            if (TextUtils.isEmpty(hjFileHost)) {
                return RELEASE_FILE_HOSTS[0];
            }
            ret = hjFileHost;
        }

        return ret;
    }

    /**
     * Maps a known release host to the current one. A record-stream host gives cctalkHost and a
     * courseware host gives coursewareHost. A file host, or a host no group contains, comes back
     * unchanged.
     */
    public String resolveHost(String oldHost) {

        if (!PlayerManager.getInstance().isLoggingEnabled()) {
            return oldHost;
        }

        String key = findHostKey(oldHost);
        if (TextUtils.isEmpty(key)) {
            return oldHost;
        }

        String newHost = oldHost;

        if (key.equals(CCTALK_HOST_KEY)) {
            newHost = cctalkHost;
        } else if (key.equals(COURSEWARE_API_HOST_KEY)) {
            newHost = coursewareHost;
        }

        return newHost;
    }

    /**
     * Alpha and beta return early; ret only ever carries the release editor host.
     */
    public String getEditorHost() {
        if (ServerUrls.serverOverride() != null) {
            return ServerUrls.serverOverride() + "editor";
        }
        Environment2 enviroment = SdkConfig.getInstance().getEnv();
        String ret = EDITOR_HOST;
        if (enviroment == Environment2.ENV_ALPHA) {
            return QA_EDITOR_HOST;
        } else if (enviroment == Environment2.ENV_BETA) {
            return YZ_EDITOR_HOST;
        }

        return ret;
    }

    /**
     * Unlike the other getters, this ignores ServerUrls.serverOverride() and chooses by env alone.
     */
    public String getGeneratorHost(){
        Environment2 enviroment = SdkConfig.getInstance().getEnv();
        String ret = GENERATOR_URL;
        if (enviroment == Environment2.ENV_ALPHA) {
            return QA_GENERATOR_URL;
        } else if (enviroment == Environment2.ENV_BETA) {
            return YZ_GENERATOR_URL;
        }

        return ret;
    }

    /**
     * An override is checked first and returns early, so the env and stored preferences are then
     * ignored. Otherwise each env loads its own group, and any env other than alpha or beta uses
     * release hosts.
     */
    public void switchHostsByEnv(){
        // The app's server setting (tests, the stand-in server) points every player host at it.
        String server = ServerUrls.serverOverride();
        if (server != null) {
            cctalkHost = server + "record-hls";
            coursewareHost = server + "courseware";
            CoursewareDecryptor.getInstance().setHost(coursewareHost);
            hjFileHost = server + "files";
            editorHost = server + "editor";
            evaluateHost = server + "evaluate";
            return;
        }
        Environment2 enviroment = SdkConfig.getInstance().getEnv();
        if (Environment2.ENV_RELEASE.equals(enviroment)) {
            useReleaseHosts();
        } else if (Environment2.ENV_ALPHA.equals(enviroment)) {
            useAlphaHosts();
        } else if (Environment2.ENV_BETA.equals(enviroment)) {
            useBetaHosts();
        }else{
            useReleaseHosts();
        }
    }

    /**
     * DNS resolution by InetAddress.getByName is a network call, which Android forbids on the main
     * thread, so the lookup and report run on a new thread. Any failure, such as an unparseable
     * host or a failed lookup, is printed and no event is sent.
     */
    public void reportHostSwitch(final String lessonId, final String host, final String retryUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(host);
                    InetAddress addr = InetAddress.getByName(url.getHost());
                    final String ip = addr.getHostAddress();
                    OcsReporter.reportEventWithParams("ocs_host_switch",
                        new String[]{"lessonId", "host", "url", "ip"},
                        new String[]{lessonId, host, retryUrl, ip});
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * index must be 0–2, or the array access throws. The chosen host becomes hjFileHost and is
     * persisted under the current env's file-host key.
     */
    public void setFileHostByIndex(int index) {
        Environment2 env = SdkConfig.getInstance().getEnv();
        if (env == Environment2.ENV_ALPHA) {
            hjFileHost = ALPHA_FILE_HOSTS[index];
            saveHostSetting(ENV_ALPHA_NAME
                    + HJ_FILE_HOST_KEY, hjFileHost);
        } else if (env == Environment2.ENV_BETA) {
            hjFileHost = BETA_FILE_HOSTS[index];
            saveHostSetting(ENV_BETA_NAME
                    + HJ_FILE_HOST_KEY, hjFileHost);
        } else {
            hjFileHost = RELEASE_FILE_HOSTS[index];
            saveHostSetting(ENV_RELEASE_NAME
                    + HJ_FILE_HOST_KEY, hjFileHost);
        }
    }

    /**
     * When switching is disabled this returns oldHost itself, not null. Otherwise it returns the
     * next record host, or null when oldHost is in no record group.
     */
    public String switchCctalkHost(String oldHost) {

        if (!PlayerManager.getInstance().isLoggingEnabled()) {
            return oldHost;
        }

        String newHost = findNextHost(oldHost, CCTALK_RECORD_HOSTS);
        if (!TextUtils.isEmpty(newHost)) {
            cctalkHost = newHost;
            // Persisting under the current env prefix lets the next switchHostsByEnv start from
            // this host instead of the group's first entry.
            saveHostSetting(envName() + CCTALK_HOST_KEY, newHost);
            return newHost;
        }

        return null;
    }

    /**
     * Same flow as switchCctalkHost over the release courseware group. The rotation group is the
     * release list whatever the env, while the result is persisted under the current env's prefix.
     */
    public String switchCoursewareHost(String oldHost) {

        if (!PlayerManager.getInstance().isLoggingEnabled()) {
            return oldHost;
        }

        String newHost = findNextHost(oldHost, RELEASE_COURSEWARE_HOSTS);
        if (!TextUtils.isEmpty(newHost)) {
            coursewareHost = newHost;
            saveHostSetting(envName() + COURSEWARE_API_HOST_KEY, newHost);
            return newHost;
        }

        return null;
    }

    /**
     * Tries the record-stream group first, then courseware; file hosts are never rotated here.
     * When neither group matches, oldHost is returned rather than null.
     */
    public String switchHost(String oldHost) {

        if (!PlayerManager.getInstance().isLoggingEnabled()) {
            return oldHost;
        }

        // A null oldHost would throw inside findNextHost's indexOf call, so empty input is
        // returned as is.
        if (TextUtils.isEmpty(oldHost)) {
            return oldHost;
        }

        String newHost = switchCctalkHost(oldHost);
        if (!TextUtils.isEmpty(newHost)) {
            return newHost;
        }

        newHost = switchCoursewareHost(oldHost);
        if (!TextUtils.isEmpty(newHost)) {
            return newHost;
        }

        return oldHost;
    }
}
