/*
 * Holds action identifier strings, key names, boolean defaults and integer codes as static fields,
 * with no methods or state of its own. Some values repeat strings kept in ElementConstants:
 * KEY_QUESTION_TXT and KEY_QUESTION_SOLUTION equal QUESTION_TXT and QUESTION_SOLUTION there, and
 * LONG_TYPE_NAME and SHORT_TYPE_NAME equal LONG_TYPE and SHORT_TYPE. A change to one side alone
 * makes a pair differ. The key-name and type-name fields are plain static rather than final, so,
 * unlike the final ones, they are read at runtime instead of being copied into callers.
 */
package app.constant;

/**
 * action类型常量
 */
public class ActionConstants {

    /**
     * 用户播放数据变化action
     */
    public static final String ACTION_USER_PLAY_DATA = "com.quavivik.ocs.userplaydata";

    /**
     * callback对应key值
     */
    public static String CALLBACK_KEY = "key_callback";

    /**
     * configCallback对应key值
     */
    public static String CONFIG_CALLBACK_KEY = "key_config_callback";

    /**
     * player config对应key值
     */
    public static String PLAYER_CONFIG_KEY = "key_player_config";

    /**
     * data对应key值
     */
    public static String DATA_KEY = "key_data";

    /**
     * player background对应key值
     */
    public static String PLAYER_BACKGROUND_KEY = "key_player_playing_background";

    /**
     * 长类型
     */
    public static String LONG_TYPE_NAME = "TYPE_LONG";

    /**
     * 短类型
     */
    public static String SHORT_TYPE_NAME = "TYPE_SHORT";

    /**
     * 发布学习结束通知
     */
    public static final String ACTION_STUDY_COMPLETED = "com.quavivik.ocs.studycompleted";

    /**
     * 发布分数推送
     */
    public static final String ACTION_SCORE_OVER = "com.quavivik.ocs.scoreover";

    /**
     * 弹幕开关action
     */
    public static final String ACTION_BARRAGE_SWITCH = "com.quavivik.ocs.barrage.switch";

    /**
     * 单词开关action
     */
    public static final String ACTION_WORD_SWITCH = "com.quavivik.ocs.word.switch";

    /**
     * 默认值
     */
    public static final boolean IS_VISIBLE_DEFAULT = true;

    /**
     * 滑动手势对应开关
     */
    public static final String ACTION_SLIDE_GESTURE_MODE = "com.quavivik.osc.slide_gesture_mode";

    /**
     * 默认值
     */
    public static final boolean IS_ENABLED_DEFAULT = true;

    /**
     * 问卷弹出
     */
    public static final String ACTION_SATISFACTION = "com.quavivik.ocs.satisfaction";

    /**
     * 问卷提交
     */
    public static final String ACTION_QUESTION_SUBMIT = "com.quavivik.ocs.questionsubmit";

    /**
     * 页面状态变更Action
     */
    public static final String ACTION_PAGE_STATES = "com.quavivik.ocs.pagestates";

    /**
     * 对应全局监听Action
     */
    public static final String ACTION_GLOBAL_VARIABLES = "com.quavivik.ocs.globalvariables";

    /**
     * 题目key
     */
    public static final String KEY_QUESTION_TXT = "questionTxt";

    /**
     * 进入总结页
     */
    public static final String ACTION_ENTER_SUMMARY_PAGE = "com.quavivik.ocs.entersummarypage";

    /**
     * 答案的key
     */
    public static final String KEY_QUESTION_SOLUTION = "questionSolution";

    /**
     * Each int here is static final with a literal value, so it is a compile-time constant that
     * the compiler copies into the code using it; changing a value means recompiling those users
     * too. The name only repeats the number.
     */
    public static final int CODE_1334 = 1334;

    /**
     * Seven consecutive values, 1027 through 1033, sit just above the highest CODE_ value below
     * (1026), so no int in this class shares a value with another.
     */
    public static final int EVENT_CODE_1027 = 1027;
    public static final int EVENT_CODE_1028 = 1028;
    public static final int EVENT_CODE_1029 = 1029;
    public static final int EVENT_CODE_1030 = 1030;
    public static final int EVENT_CODE_1031 = 1031;
    public static final int EVENT_CODE_1032 = 1032;
    public static final int EVENT_CODE_1033 = 1033;

    /**
     * MODE_ and DELAY_ values are mixed in with the CODE_ series, which skips 1001, 1019 and 1021,
     * so none of those three numbers is used by this class.
     */
    public static final int MODE_ZERO = 0;
    public static final int CODE_1000 = 1000;
    public static final int MODE_ONE = 1;
    public static final int CODE_1002 = 1002;
    public static final int MODE_FIVE = 5;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    /**
     * No time unit is given here for 750; the unit depends on the code that reads it.
     */
    public static final int DELAY_750 = 750;
    public static final int CODE_1005 = 1005;
    public static final int CODE_1006 = 1006;
    public static final int CODE_1007 = 1007;
    public static final int CODE_1008 = 1008;
    public static final int CODE_1009 = 1009;
    public static final int CODE_1010 = 1010;
    public static final int CODE_1011 = 1011;
    public static final int CODE_1012 = 1012;
    public static final int CODE_1013 = 1013;
    public static final int CODE_1014 = 1014;
    public static final int CODE_1015 = 1015;
    public static final int CODE_1016 = 1016;
    public static final int CODE_1017 = 1017;
    public static final int CODE_1018 = 1018;
    public static final int CODE_1020 = 1020;
    public static final int CODE_1022 = 1022;
    public static final int CODE_1023 = 1023;
    public static final int CODE_1024 = 1024;
    public static final int CODE_1025 = 1025;
    public static final int CODE_1026 = 1026;
}
