/*
 * Declares shared string keys and fixed values as public static constants: trace and sampling
 * field names, preference keys, index names, app key and channel names, and names for device,
 * network and traffic fields. The class holds no state and no methods, so each value is read
 * directly wherever it is referenced.
 */
package bi.constant;

public class BiConstants
{
    public static final String TRACET_NO = "tracet_no";
    public static final String SPAN_ID = "span_id";
    public static final String TRACE_ID = "trace_id";
    public static final String SAMPLED = "sampled";
    public static final String OAID = "oaid";
    /**
     * Kept as a string, and separate from VERSION below, so the two version values can change
     * independently.
     */
    public static final String PROTOCOL_VERSION = "1100";
    public static final String DEVICE_ID_KEY = "bi_preference_key_device_id";
    /**
     * A plain int, unlike the string keys around it; -1 stands for a value that could not be
     * obtained.
     */
    public static final int INVALID_VALUE = -1;


    /**
     * 应用KEY
     */
    public static final String APP_KEY = "ANS_APPKEY";

    /**
     * 渠道
     */
    public static final String CHANNEL = "ANS_CHANNEL";

    public static final String VERSION = "100";

    /**
     * Shares the "bi_preference_key_" prefix with DEVICE_ID_KEY, so the two keys stay distinct
     * only through their suffixes.
     */
    public static final String LOG_CONFIG_KEY = "bi_preference_key_log_config";

    public static final String ANALYTICS_INDEX = "analytics_index";

    /**
     * The three keys below all extend the "analytics_" prefix that ANALYTICS_INDEX uses, so each
     * one needs a different suffix.
     */
    public static final String CLIENT_INDEX = "analytics_client_index";

    public static final String EVENT_INDEX = "analytics_event_index";

    public static final String SESSION_INDEX = "analytics_session_index";

    /**
     * 登录方式
     */
    public static final String LOGIN_TYPE = "__logintype__";

    /**
     * wifi mac address
     */
    public static final String BSSID = "bssid"; //路由器MAC地址

    /**
     * cellid of gsm
     */
    public static final String CELL_ID = "cid"; //基站ID

    /**
     * lac of gsm
     */
    public static final String LAC = "lac"; //位置区域码

    /**
     * mnc of gsm
     */
    public static final String MNC = "mnc"; //移动网络标识码

    /**
     * mcc of gsm
     */
    public static final String MCC = "mcc"; //移动国家代号

    /**
     * 相邻基站
     */
    public static final String NEIGHBORING_CELLS = "neighboring"; // 相邻基站

    public static final String INSTALLED = "installed";

    public static final String IMEI = "imei";

    public static final String ANDROID_ID = "android_id";

    public static final String WIFI_MAC = "wifi_mac";

    public static final String SERIAL = "serial";

    /**
     * SERIAL and SERIAL_NUM are separate keys with different strings, so both can appear in the
     * same map.
     */
    public static final String SERIAL_NUM = "serial_num";

    public static final String UUID = "uuid";

    public static final String BISDK_VERSION = "bisdk_version";

    public static final String SESSION_ID = "session_id";

    public static final String RX_BYTE = "rx_byte";
    public static final String TX_BYTE = "tx_byte";
}
