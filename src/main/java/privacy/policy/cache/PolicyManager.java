/*
 * Process-wide singleton that caches whether the current policy version is accepted. The flag is
 * reread from PolicyPrefs and mirrored into SdkConfig each time a store is checked or an agreement
 * saved. checkUpdate decides whether a dialog is needed, and fetchRemotePolicy starts the remote
 * config load handled by ConfigCallback.
 */
package privacy.policy.cache;

import android.content.Context;

import com.quavivik.common.anotation.UIUnSafe;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;

import app.core.SdkConfig;
import app.util.Logger;

public class PolicyManager {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static PolicyManager instance;

    public static PolicyManager getInstance() {

        if (instance == null) {
            synchronized (PolicyManager.class) {
                if (instance == null) {
                    instance = new PolicyManager();
                }
            }
        }

        return instance;
    }


    /**
     * False until one of the refreshing methods runs; volatile so writes from the background check
     * are seen by other threads.
     */
    private volatile boolean policyAccepted;

    private PolicyManager() {


    }

    private void refreshAcceptedFlag(String currentVersion) {
        policyAccepted = PolicyPrefs.isPolicyAccepted(SdkConfig.getInstance().getApplication(), currentVersion);
        SdkConfig.getInstance().setPrivacyStatus(policyAccepted);
    }

    /**
     * 检查用户是否已同意本地当前版本的隐私政策
     *
     * @return 未同意时返回政策数据，否则返回null
     */
    @UIUnSafe
    public PolicyStore checkUpdate() {

        // The full constructor falls back to the registered default version when url, version or
        // content is missing. The flag is therefore checked for the version the dialog would show.
        PolicyStore policyStore = new PolicyStore(SdkConfig.getInstance().getContext());

        refreshAcceptedFlag(policyStore.getVersion());

        boolean result = PolicyPrefs.isPolicyAccepted(SdkConfig.getInstance().getApplication(), policyStore.getVersion());
        Logger.i("policySDK", "check update, version=" + policyStore.getVersion() + ",result=" + result);

        if (!result) {
            return policyStore;
        }


        return null;
    }

    /**
     * 远程读取远程配置项
     */
    public void fetchRemotePolicy() {
        Context context = SdkConfig.getInstance().getContext();
        // Built without content, so its version is the last verified remote version or "0", with
        // no fallback to the registered default. ConfigCallback compares the remote version
        // against it.
        PolicyStore policyStore = new PolicyStore(context, false);
        refreshAcceptedFlag(policyStore.getVersion());
        //load config
        HJKitResource resource = new HJKitResource("policy.json", HJKitResourceType.CONFIG);
        DoraemonSDK.getInstance().registerResource(context, resource);
        DoraemonSDK.getInstance().loadConfigFromNet(context, resource, String.class
                , new ConfigCallback(this, policyStore, context));


    }

    public void saveCurrentVersion() {
        Context context = SdkConfig.getInstance().getContext();
        PolicyStore policyStore = new PolicyStore(context, false);
        refreshAcceptedFlag(policyStore.getVersion());
    }

    /**
     * 当前版本的隐私政策是否已被同意
     */
    public boolean isPolicyAccepted() {


        return policyAccepted;
    }

    /**
     * 保存用户同意数据
     */
    public void saveAgreement(String version, boolean result) {
        PolicyPrefs.saveResult(SdkConfig.getInstance().getContext(), version, result);
        // Refreshed for the version just saved, not for a store's version.
        refreshAcceptedFlag(version);
    }
}
