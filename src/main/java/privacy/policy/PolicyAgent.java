/*
 * Static entry points for the privacy policy feature. They pass through to PolicyStore for the
 * bundled default texts, and to the PolicyManager singleton for the accepted flag, the remote
 * refresh and the update check. launchPolicyDialog runs PolicyManager.checkUpdate on a background
 * task. On the foreground it then either reports acceptance to the options callback or starts
 * PrivacyPolicyManager with the returned store.
 */
package privacy.policy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quavivik.privacypolicy.process.PrivacyDialogFactory;

import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import privacy.policy.cache.PolicyManager;
import privacy.policy.cache.PolicyStore;
import privacy.policy2.PolicyScene;
import privacy.policy2.PrivacyPolicyManager;

public class PolicyAgent {
    public static String getDefaultPolicy(Context context) {
        return PolicyStore.readDefaultPolicy(context);
    }

    public static boolean isPolicyAccepted(){
        return PolicyManager.getInstance().isPolicyAccepted();
    }

    public static String getDefaultUserLicense(Context context) {
        return PolicyStore.readDefaultLicense(context);
    }

    public static void updatePolicy() {
        PolicyManager.getInstance().fetchRemotePolicy();
    }

    public static void saveCurrentVersion() {
        PolicyManager.getInstance().saveCurrentVersion();
    }

    /**
     * The int version is stored as a string. The URL is kept only if it starts with the asset
     * prefix; otherwise PolicyStore logs it and keeps the previous default.
     */
    public static void registerDefaultPolicy(int version, String url) {
        PolicyStore.setDefaultPolicy(String.valueOf(version), url);
    }

    /**
     * Uses PolicyStore.DEFAULT_POLICY_VERSION, so "0" parses to 0 and is stored back as "0".
     */
    public static void registerDefaultPolicyUrl(String url) {
        registerDefaultPolicy(Integer.parseInt(PolicyStore.DEFAULT_POLICY_VERSION), url);
    }

    public static void registerDefaultUserLicense(int version, String url) {
        PolicyStore.setDefaultLicense(String.valueOf(version), url);
    }

    public static void registerDefaultUserLicenseUrl(String url) {
        registerDefaultUserLicense(Integer.parseInt(PolicyStore.DEFAULT_LICENSE_VERSION), url);
    }

    public static void launchPolicyDialog(Activity activity, PrivacyDialogFactory factory, PolicyOptions options, PolicyScene launchType) {
        // A missing scene is reported through the callback with error code 1, and nothing is
        // scheduled.
        if (launchType == null) {
            if (options != null && options.getSource() != null) {
                options.getSource().onError(1);
            }
            Log.e("PolicyAgent", "Error: LaunchType is null.");
            return;
        }


        // checkUpdate reads preferences and the saved policy file off the calling thread, and its
        // result is handled in onPostExecuteForeground.
        TaskScheduler2.executeTask(new AsyncTask2<Object, PolicyStore>(null) {
            @Override
            public PolicyStore onDoInBackground(Object objects) {
                return PolicyManager.getInstance().checkUpdate();
            }

            @Override
            public void onPostExecuteForeground(PolicyStore store) {
                // A null store means the current version is already accepted, so the callback gets
                // onResult(true, 0) and no dialog is shown.
                if (store == null) {
                    if (options != null && options.getSource() != null) {
                        options.getSource().onResult(true, 0);
                    }
                    return;
                }
                new PrivacyPolicyManager(activity, options, launchType, factory, store).start();

            }
        });

    }
}
