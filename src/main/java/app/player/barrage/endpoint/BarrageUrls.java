/*
 * Builds the per-id barrage URL, e.g. id 42 gives the base plus "/v1/barrages/42".
 */
package app.player.barrage.endpoint;

/**
 * 弹幕相关的URL
 *
 */

public class BarrageUrls {

    //弹幕接口路径前缀
    private static final String barragesPath = "/v1/barrages/";

    /**
     * 获取 barrageId 的弹幕地址
     */
    public static final String getBarrageUrl(long barrageId) {
        return BarrageEndpoint.getBaseUrl() + barragesPath + barrageId;
    }

}
