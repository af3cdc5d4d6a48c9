/*
 * Resolves which policy version, URL and text are current, and manages the on-disk copies of
 * downloaded texts. Static state holds the registered default policy and license, which must be
 * asset URLs. Text is read either from assets or from the app's files directory. A downloaded text
 * becomes current only after verifyAndSavePolicy confirms the saved file and stores its PolicyInfo
 * in preferences, which each constructor reads to choose between the remote copy and the bundled
 * default.
 */
package privacy.policy.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import app.util.JsonUtils;
import app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PolicyStore {

    public final static String DEFAULT_POLICY_VERSION = "0";

    public final static String DEFAULT_LICENSE_VERSION = "0";

    private static final String ASSET_PREFIX = "file:///android_asset";
    private static final String PREF_LAST_POLICY_INFO = "privacy_last_policy_info";
    private static final String CONTENT_FILE_PREFIX = "privacy_policy_content";

    private final static String DEFAULT_POLICY_URL = "file:///android_asset/doraemon/config/policy/policy-common.html";

    private final static String DEFAULT_LICENSE_URL = "file:///android_asset/doraemon/config/policy/userlicense-common.html";

    /**
     * Process-wide and changed only by setDefaultPolicy; the constructor falls back to this URL
     * and to currentDefaultPolicyVersion.
     */
    private static String currentDefaultPolicyUrl = DEFAULT_POLICY_URL;

    private static String currentDefaultPolicyVersion = DEFAULT_POLICY_VERSION;

    private static String currentDefaultLicenseUrl = DEFAULT_LICENSE_URL;

    private static String currentDefaultLicenseVersion = DEFAULT_LICENSE_VERSION;


    public static String readPolicyText(Context context, String url) {

        return readTextFromSource(context, url);
    }

    public static String readDefaultPolicy(Context context) {
        return readTextFromSource(context, currentDefaultPolicyUrl);
    }


    /**
     * 政策内容文件路径
     *
     * @param context 上下文
     * @param version 版本
     * @return 政策文件路径
     */
    public static String buildPolicyFilePath(Context context, String version) {


        // An empty version gives an empty path, for which readTextFromSource returns "".
        if (TextUtils.isEmpty(version))
            return "";
        // For version "5" this is <filesDir>/privacy_policy_content5, the file SavePolicyTask
        // writes and the constructor reads.
        return context.getFilesDir().getPath() + File.separator + CONTENT_FILE_PREFIX + version;
    }

    public static String readDefaultLicense(Context context) {
        return readTextFromSource(context, currentDefaultLicenseUrl);
    }

    private static String readTextFromSource(Context context, String url) {
        // Asset URLs drop the prefix and the separator, so the default policy URL opens the asset
        // doraemon/config/policy/policy-common.html.
        if (url.startsWith(ASSET_PREFIX)) {
            try {
                InputStream fileStream = context.getAssets().open(url.replace(ASSET_PREFIX + File.separator, ""));
                byte buffer[] = new byte[fileStream.available()];
                fileStream.read(buffer);
                fileStream.close();
                return new String(buffer, "utf-8");

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (url.startsWith(context.getFilesDir().getPath())) {
            try {
                // Paths inside the files directory are cut down to the bare file name that
                // openFileInput takes. Any other URL, or any read failure, yields an empty string.
                FileInputStream fileStream = context.openFileInput(url.replace(context.getFilesDir().getPath() + File.separator, ""));
                byte buffer[] = new byte[fileStream.available()];
                fileStream.read(buffer);
                fileStream.close();
                return new String(buffer, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return "";

    }

    /**
     * len is the character count SavePolicyTask reported for the text it wrote.
     */
    public static void verifyAndSavePolicy(final Context context, final PolicyResponse.PolicyInfo info, final int len) {

        TaskScheduler2.executeTask(new AsyncTask2<Object, Boolean>(null) {
            @Override
            public Boolean onDoInBackground(Object data) {

                // The file is read back by version and compared by character length. An empty or
                // differently sized read leaves preferences untouched, so the previous version
                // stays current.
                String content = readPolicyText(context, buildPolicyFilePath(context, info.getVersion()));
                if (TextUtils.isEmpty(content))
                    return false;
                else if (content.length() != len) {
                    Logger.i("policySDK", "read len=" + content.length() + ",save len=" + len);
                    return false;
                }
                return true;

            }

            @Override
            public void onPostExecuteForeground(Boolean result) {
                if (result) {
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // Writing the PolicyInfo here switches every later PolicyStore to this version
                    // and URL.
                    edit.putString(PREF_LAST_POLICY_INFO, JsonUtils.toJson(info));
                    edit.apply();
                    if (info != null) {
                        Logger.i("policySDK", "save sp version:" + info.getVersion());
                    }
                }
            }
        });
    }

    public static void setDefaultPolicy(String version, String url) {
        // Only asset URLs are accepted; any other URL is logged, and both the URL and the version
        // keep their previous values.
        if (url.startsWith(ASSET_PREFIX)) {
            currentDefaultPolicyUrl = url;
            currentDefaultPolicyVersion = version;
        } else {
            Logger.i("policySDK", "register default error. must be " + ASSET_PREFIX + ".");
        }
    }

    public static void setDefaultLicense(String version, String url) {
        if (url.startsWith(ASSET_PREFIX)) {
            currentDefaultLicenseUrl = url;
            currentDefaultLicenseVersion = version;
        } else {
            Logger.i("policySDK", "register default error. must be " + ASSET_PREFIX + ".");
        }
    }

    /**
     * Instance defaults used when no verified remote info is saved: an empty URL, version "0" and
     * empty content.
     */
    private String url = "";
    private String version = "0";
    private String content = "";

    public String getContent() {
        return content;
    }


    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }


    /**
     * Same as passing fetchContent true, which also loads the text and applies the default
     * fallback.
     */
    public PolicyStore(Context context) {
        this(context, true);
    }

    public PolicyStore(Context context, boolean fetchContent) {
        //加载远程版本信息
        String infoStr = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LAST_POLICY_INFO, "");
        // Preferences hold the PolicyInfo JSON written by verifyAndSavePolicy; an empty url or
        // version field leaves its default in place.
        PolicyResponse.PolicyInfo policyInfo = JsonUtils.fromJson(infoStr, PolicyResponse.PolicyInfo.class);
        if (policyInfo != null && !TextUtils.isEmpty(policyInfo.getUrl())) {
            this.url = policyInfo.getUrl();
        }
        if (policyInfo != null && !TextUtils.isEmpty(policyInfo.getVersion())) {
            this.version = policyInfo.getVersion();
        }
        // Without fetchContent the content stays empty and no fallback happens, so version is the
        // saved remote version or "0".
        if (fetchContent) {
            //加载远程政策内容
            String filePath = buildPolicyFilePath(context, version);
            File contentFile = new File(filePath);
            if (contentFile.exists()) {
                content = readTextFromSource(context, filePath);
            }

            //如果远程的内容条件不够，那么加载本地预制的隐私政策
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version) || TextUtils.isEmpty(content))
            {
                // When url, version or content is missing, for example with nothing saved or the
                // content file gone, the registered default text and version replace them and url
                // is cleared.
                content = readTextFromSource(context, currentDefaultPolicyUrl);
                version = currentDefaultPolicyVersion;
                url = "";
            }
        }
    }


}
