/*
 * Constant names for the keys used when reporting data. The values c0 to cc match BiHeader's
 * SerializedName annotations field for field, so a change on one side must be mirrored on the
 * other; the last four keys name sections of a report rather than header fields.
 */
package bi.api.model;

public class BiKeys {
    /**
     * 数据上报各参数Key
     */
    public static final String APP_KEY = "c0";          /* 应用编号 */
    public static final String OS_VERSION = "c1";       /* 操作系统版本 */
    public static final String DEVICE_ID = "c2";        /* 设备ID */
    public static final String RESOLUTION = "c3";       /* 分辨率 */
    public static final String DEVICE_NAME = "c4";      /* 设备名 */
    public static final String APP_VERSION = "c5";      /* 版本 */
    public static final String NETWORK = "c6";          /* 网络 */
    public static final String USER_ID = "c7";          /* 用户ID */
    public static final String TIME = "c8";             /* 当前时间 */
    public static final String MCCMNC = "c9";           /* 移动国家码与移动网络码 */
    public static final String CHANNEL = "ca";          /* 渠道 */
    public static final String TIMESTAMP = "cb";        /* 发送时间戳 */
    public static final String TRACE_NO = "cc";         /* 唯一交易号 */
    /**
     * These four are section names, not values carried by BiHeader.
     */
    public static final String EVENT_INFO = "eventInfo";/* 事件信息 */
    public static final String CLIENT_DATA = "clientData";/* 客户端数据 */
    public static final String ERROR_INFO = "errorInfo";/* 错误信息 */
    public static final String ACTIVITY_INFO = "activityInfo";/* Activity信息 */
}
