/*
 * Holds the display flags for share channels in a map keyed by enum ordinal, filled with visible
 * entries at creation. display and unDisplay flip a channel's flag through an entry that is
 * created if missing, and they return this for chaining. getChannelConfig only reads, and for a
 * null or unknown channel it hands back a fresh visible default.
 */
package app.share;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareConfig implements Serializable {

    private Map<Integer, ShareChannel.ChannelConfig> channelConfigs = new HashMap<>();

    /**
     * Every entry put here starts with isDisplayEnable true, so a new config hides nothing.
     */
    private ShareConfig() {
        channelConfigs.put(ShareChannel.CHANNEL_QQ_FRIEND.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_QQ_ZONE.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_SINA_WEIBO.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_WX_CIRCLE.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_WX_FRIEND.ordinal(), ShareChannel.ChannelConfig.create());
        channelConfigs.put(ShareChannel.CHANNEL_SINA_WEIBO.ordinal(), ShareChannel.ChannelConfig.create());
    }

    public static ShareConfig create() {
        return new ShareConfig();
    }

    /**
     * Unlike getChannelConfig, this stores the default it creates when a channel has no entry.
     */
    private ShareChannel.ChannelConfig getChannelConfigInner(ShareChannel shareChannel) {
        ShareChannel.ChannelConfig channelConfig = channelConfigs.get(shareChannel.ordinal());
        if (channelConfig == null) {
            channelConfig = ShareChannel.ChannelConfig.create();
            channelConfigs.put(shareChannel.ordinal(), channelConfig);
        }
        return channelConfig;
    }

    /**
     * 设置渠道展示
     */
    public ShareConfig display(ShareChannel shareChannel) {
        // A null channel is ignored rather than failing, so a chain of calls keeps going.
        if (shareChannel == null) {
            return this;
        }
        getChannelConfigInner(shareChannel).displayEnable(true);
        return this;
    }

    /**
     * For a stored channel this returns the same object held in the map, so changes to it alter
     * this config; a default returned for null or a missing key is not stored, so changes to it
     * are lost.
     */
    public ShareChannel.ChannelConfig getChannelConfig(ShareChannel shareChannel) {
        if (shareChannel == null) {
            return ShareChannel.ChannelConfig.create();
        }
        ShareChannel.ChannelConfig channelConfig = channelConfigs.get(shareChannel.ordinal());
        return null == channelConfig ? ShareChannel.ChannelConfig.create() : channelConfig;
    }

    /**
     * 取消展示
     */
    public ShareConfig unDisplay(ShareChannel shareChannel) {
        if (shareChannel == null) {
            return this;
        }
        getChannelConfigInner(shareChannel).displayEnable(false);
        return this;
    }
}
