/*
 * Lists the share targets, each with a numeric value, and nests ChannelConfig, the per-channel
 * display flag that ShareConfig stores and edits through chained calls.
 */
package app.share;

import java.io.Serializable;

public enum ShareChannel implements Serializable {

    /**
     * 分享channel
     */
    CHANNEL_QQ_FRIEND(0),
    CHANNEL_QQ_ZONE(1),
    CHANNEL_TENCENT_WEIBO(2),
    CHANNEL_SINA_WEIBO(3),
    CHANNEL_WX_FRIEND(4),
    CHANNEL_WX_CIRCLE(5);

    /**
     * Set once per constant; the six values 0 to 5 match each constant's ordinal.
     */
    private int mValue;

    ShareChannel(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }


    /**
     * 单个渠道的配置信息，包括是否显示
     */
    public static class ChannelConfig implements Serializable {
        /**
         * Starts true, so a freshly created config shows its channel until displayEnable(false) is
         * called.
         */
        public boolean isDisplayEnable = true;

        private ChannelConfig() {
        }

        public static ChannelConfig create() {
            return new ChannelConfig();
        }

        public ChannelConfig displayEnable(boolean isDisplayEnable) {
            this.isDisplayEnable = isDisplayEnable;
            return this;
        }
    }
}
