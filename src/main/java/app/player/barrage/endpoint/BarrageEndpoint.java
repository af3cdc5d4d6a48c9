package app.player.barrage.endpoint;

import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.env.Environment2;

/**
 * 弹幕相关的Endpoint
 *
 */

public class BarrageEndpoint {

    /**
     * Starts at the release URL and keeps its value when the environment matches none of the three
     * below.
     */
    public static String baseUrl = "https://barrages.example";

    /**
     * 上次使用的环境
     */
    private static Environment2 currentEnv;

    public static String getBaseUrl() {
        // The app's server setting (the stand-in server) points the barrages at it, under "barrages".
        String server = ServerUrls.serverOverride();
        if (server != null) {
            return server + "barrages";
        }
        //在这里，当且仅当当前环境发生变化的时候，才去修改一下里面的endpoint地址
        updateBaseUrl();
        return baseUrl;
    }

    /**
     * 根据当前环境更新基础地址
     */
    private static void updateBaseUrl() {
        Environment2 environment2 = SdkConfig.getInstance().getEnv();
        // Environments are compared by reference; the URL is reassigned only when the environment
        // changes.
        if(environment2 == currentEnv){
            return;
        }
        currentEnv = environment2;
        //开始修正barrageEndpoint了
        if (Environment2.ENV_BETA.equals(currentEnv)) {
            applyBetaUrl();
            return;
        }
        if (Environment2.ENV_ALPHA.equals(currentEnv)) {
            applyAlphaUrl();
            return;
        }
        if (Environment2.ENV_RELEASE.equals(currentEnv)) {
            applyReleaseUrl();
            return;
        }
    }


    private static void applyAlphaUrl() {
        baseUrl = "https://qa-barrages.example";
    }

    private static void applyBetaUrl() {
        baseUrl = "https://staging-barrages.example";
    }

    private static void applyReleaseUrl() {
        baseUrl = "https://barrages.example";
    }
}
