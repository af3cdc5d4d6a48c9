/*
 * Holds the string constants used as analytics event names, event categories and parameter keys
 * for lesson-package and player reporting. Nothing here computes or keeps state. Player events use
 * numeric-string IDs, while the others use lowercase snake-case or camelCase names. Several values
 * repeat strings that OcsReporter declares or writes literally, so the same key can be reached
 * through either class.
 */
package ocs.report;

/**
 * OCS 埋点事件名与参数 key
 */
public class OcsEventConstants {
    /**
     * 事件所属分类
     */
    public static final String LINK = "link";
    /**
     * Category value that sits beside LINK; nothing in this class ties either category to a
     * particular event.
     */
    public static final String OTHER = "other";

    /**
     * 动态参数key
     */
    public static final String TENANT_ID_KEY = "tenantId";
    /**
     * Dynamic parameter key spelled "userSign"; OcsReporter writes its tenant under "tenantID", so
     * TENANT_ID_KEY ("tenantId") and that field are not interchangeable.
     */
    public static final String USER_SIGN_KEY = "userSign";

    /**
     * 日志key
     */
    public static final String ERROR_INFO_KEY = "errorInfo";
    /**
     * Log keys for the player mode and player info payloads, used next to ERROR_INFO_KEY.
     */
    public static final String PLAYER_MODE_KEY = "playerMode";
    public static final String PLAYER_INFO_KEY = "playerInfo";

    /**
     * OCS_DOWNLOAD, OCS_UNZIP and OCS_RESUME_DOWNLOAD hold the same strings as
     * OcsReporter.DOWNLOAD_EVENT, UNZIP_EVENT and RESUME_DOWNLOAD_EVENT; if one side is renamed
     * without the other, reports split across two event names.
     */
    public static final String OCS_DOWNLOAD = "ocs_download";
    public static final String OCS_UNZIP = "ocs_unzip";
    public static final String OCS_RESUME_DOWNLOAD = "ocs_resume_download";
    /**
     * These seven keys match OcsReporter's LESSON_ID_KEY through FILE_SIZE_KEY and the literal key
     * array in reportFragmentStatus, including "ocs_fragment", so the constants and the literals
     * must change together.
     */
    public static final String OCS_LESSON_ID = "ocs_lesson_id";
    public static final String OCS_LESSON_NAME = "ocs_lesson_name";
    public static final String OCS_CLASS_ID = "ocs_class_id";
    public static final String OCS_STATUS = "ocs_status";
    public static final String OCS_ERROR_CODE = "ocs_error_code";
    public static final String OCS_FILE_SIZE = "ocs_file_size";
    public static final String OCS_FRAGMENT = "ocs_fragment";

    /**
     * Lowercase with no separator, unlike the snake-case keys around it; the exact spelling is the
     * key that is sent.
     */
    public static final String SPEAKING_TEXT = "speakingtext";

    public static final String SPEAKING_TIME = "speakingtime";


    /**
     * Player and resource metric event names: load duration, resource, decryption, player and
     * download errors, and decryption time.
     */
    public static final String OCS_IJKPLAYER_LOAD_DURATION = "ocs_ijkplayer_load_duration";
    public static final String OCS_LOAD_RESOURCES_ERROR = "ocs_load_resources_error";
    public static final String OCS_DECRYPTION_ERROR = "ocs_decryption_error";
    public static final String OCS_PLAYER_ERROR = "ocs_player_error";
    public static final String OCS_DOWNLOAD_ERROR = "ocs_download_error";
    /**
     * Separate event name from OCS_DOWNLOAD_ERROR; the two strings differ only by the "_plus"
     * suffix, so they are counted as distinct events.
     */
    public static final String OCS_DOWNLOAD_ERROR_PLUS = "ocs_download_error_plus";
    public static final String OCS_DECRYPTION_TIME = "ocs_decryption_time";


    /**
     * 播放开始
     */
    public static final String EVENT_PLAY_START = "10000101";

    /**
     * 播放器初始化耗时
     */
    public static final String OCS_PLAYER_INITIALIZE_DURATION = "ocs_player_initialize_duration";


    /**
     * 暂停播放
     */
    public static final String EVENT_PLAY_PAUSE = "10000102";

    /**
     * 播放卡顿
     */
    public static final String OCS_PLAYBACK_STALLING = "ocs_playback_stalling";

    /**
     * 恢复播放
     */
    public static final String EVENT_PLAY_RESUME = "10000103";

    /**
     * 控制中心展示
     */
    public static final String CONTROL_CENTER_SHOW_CLICK = "onclick_control_center_show";

    /**
     * 更改播放进度
     */
    public static final String EVENT_PLAY_SEEK = "10000104";

    /**
     * 控制中心隐藏
     */
    public static final String CONTROL_CENTER_HIDE_CLICK = "onclick_control_center_hide";

    /**
     * 停止播放
     */
    public static final String EVENT_PLAY_STOP = "10000105";

    /**
     * 任意位置控制显示
     */
    public static final String ANY_POSITION_CONTROL_SHOW_CLICK = "onclick_any_position_control_show";

    /**
     * 播放完成
     */
    public static final String EVENT_PLAY_COMPLETE = "10000106";

    /**
     * 任意位置控制隐藏
     */
    public static final String ANY_POSITION_CONTROL_HIDE_CLICK = "onclick_any_position_control_hide";

    /**
     * 调整倍速
     */
    public static final String EVENT_PLAY_SPEED = "10000107";

    /**
     * 发音点击
     */
    public static final String SPEAKING_CLICK = "onclick_speaking";

    /**
     * 全屏切换
     */
    public static final String EVENT_PLAY_SCREEN = "10000108";

    /**
     * 停止发音
     */
    public static final String SPEAKING_STOP_CLICK = "onclick_speaking_stop";

    /**
     * 播放错误
     */
    public static final String EVENT_PLAY_ERROR = "10000109";

    /**
     * 我的录音点击
     */
    public static final String SPEAKING_MYVOICE_CLICK = "onclick_speaking_myvoice";

    /**
     * 加载完成
     */
    public static final String EVENT_PLAY_LOAD = "10000111";

    /**
     * 标准发音点击
     */
    public static final String SPEAKING_VOICE_CLICK = "onclick_speaking_voice";

    /**
     * 缓冲
     */
    public static final String EVENT_PLAY_BUFFER = "10000112";

    /**
     * Host 地址切换
     */
    public static final String OCS_HOST_SWITCH = "ocs_host_switch";
    /**
     * 退出播放
     */
    public static final String EVENT_PLAY_EXIT = "10000113";

    /**
     * 切换视频
     */
    public static final String EVENT_PLAY_SWITCH = "10000114";

    /**
     * 上传调试信息
     */
    public static final String EVENT_PLAY_DEBUG = "10000115";


    /**
     * 动态参数的Key
     */
    public static final String HOST = "host";
    /**
     * Also reachable as URL_SOURCE; both resolve to "url", the same key
     * OcsReporter.reportTrunkReadError writes literally.
     */
    public static final String URL_KEY = "url";
    public static final String LESSON_ID_PARAM = "lessonId";
    /**
     * Playback dynamic keys follow: current position, study time, speed, screen state, error data
     * and play environment.
     */
    public static final String CURRENT_TIME = "currentTime";
    public static final String STUDY_TIME = "studyTime";
    public static final String SPEED = "speed";
    public static final String SCREEN = "screen";
    public static final String ERROR_DATA = "errorData";
    public static final String PLAY_ENV = "playEnv";

    /**
     * A compile-time alias, so every use of URL_SOURCE is inlined as "url"; changing URL_KEY
     * changes both.
     */
    public static final String URL_SOURCE = URL_KEY;

    /**
     * Dynamic key for a duration value, separate from the ocs_* duration event names above.
     */
    public static final String DURATION = "duration";

    public static final String IP = "ip";

}
