// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// keeps the SDK options the app sets at start-up.
package com.easefun.polyv.livecommon.module.config;

import android.app.Application;

public final class PLVLiveSDKConfig {
    private static Parameter parameter;

    private PLVLiveSDKConfig() {
    }

    public static void init(Parameter parameter) {
        PLVLiveSDKConfig.parameter = parameter;
    }

    public static boolean isInitialized() {
        return parameter != null;
    }

    public static class Parameter {
        final Application application;
        boolean openDebugLog;
        boolean enableHttpDns;

        public Parameter(Application application) {
            this.application = application;
        }

        public Parameter isOpenDebugLog(boolean open) {
            this.openDebugLog = open;
            return this;
        }

        public Parameter isEnableHttpDns(boolean enable) {
            this.enableHttpDns = enable;
            return this;
        }
    }
}
