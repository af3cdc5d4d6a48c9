// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// the account of the channel about to open.
package com.easefun.polyv.livecommon.module.config;

import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient;

public final class PLVLiveChannelConfigFiller {
    private PLVLiveChannelConfigFiller() {
    }

    public static void setupAccount(String userId, String appId, String appSecret) {
        PolyvLiveSDKClient.getInstance().setAppIdSecret(userId, appId, appSecret);
    }
}
