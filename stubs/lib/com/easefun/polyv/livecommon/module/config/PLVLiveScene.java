// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// the watch scenes and the channel kinds each supports.
package com.easefun.polyv.livecommon.module.config;

import com.plv.livescenes.config.PLVLiveChannelType;

public enum PLVLiveScene {
    CLOUDCLASS, ECOMMERCE;

    public static boolean isCloudClassSceneSupportType(PLVLiveChannelType type) {
        return type == PLVLiveChannelType.PPT || type == PLVLiveChannelType.ALONE;
    }
}
