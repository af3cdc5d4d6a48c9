// Stand-in for the live-class SDK (com.easefun.polyv / com.plv, vendor repository, not served):
// the kinds of live channel.
package com.plv.livescenes.config;

public enum PLVLiveChannelType {
    PPT, ALONE, SEMINAR
}
