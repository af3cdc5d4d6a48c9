/*
 * String names and values for player broadcasts. An intent with action ACTION_PLAYER_INTENT
 * carries one of the ACTION_* strings under EXTRA_TYPE and its argument under EXTRA_VALUE. Further
 * extras give the playing position and whether playback was running when the command was sent.
 * Apart from ACTION_PLAYER_INTENT, every action value equals its constant name without the ACTION_
 * prefix. INVALID_INDEX and the two MODE_ ints are plain int markers kept alongside them.
 */
package app.constants2;

/**
 * 播放器的行为与动作
 *
 */
public class PlayerActions {
    /**
     * 播放器广播Action，EXTRA_TYPE的参数为ACTION_*
     */
    public final static String ACTION_PLAYER_INTENT = "com.quavivik.ocs.player.lib.ACTION_PLAYER";

    /**
     * 无效值
     */
    public final static int INVALID_INDEX = -1;

    /**
     * 普通模式
     */
    public final static int MODE_NORMAL = 0;
    /**
     * 另一种模式
     */
    public final static int MODE_ALTERNATE = 1;

    // start of global entity event
    public final static String ACTION_PAGE_FORWARD = "PAGE_FORWARD";//前进

    public final static String ACTION_PAGE_BACKWARD = "PAGE_BACKWARD";//返回

    public final static String ACTION_PLAY_START = "PLAY_START";//开始播放

    public final static String ACTION_PLAY_PAUSE = "PLAY_PAUSE";//暂停

    public final static String ACTION_PLAY_RESUME = "PLAY_RESUME";//恢复

    public final static String ACTION_PLAY_STOP = "PLAY_STOP";//停止

    public final static String ACTION_PLAY_SEEK = "PLAY_SEEK";//进度条

    /**
     * Destroy action, the only one in the play group without an inline label; its value follows
     * the same name-minus-prefix rule.
     */
    public final static String ACTION_PLAY_DESTROY = "PLAY_DESTROY";

    public final static String ACTION_PLAY_SPEED = "PLAY_SPEED";//播放速度

    public static final String ACTION_PLAY_RESET = "PLAY_RESET";//重置

    /**
     * 播放器相关动作
     */
    public static final String
            ACTION_PLAYER_FULLSCREEN = "PLAYER_FULLSCREEN",//播放器全屏
            ACTION_PLAYER_BACK = "PLAYER_BACK",//播放器后退
            ACTION_PLAYER_ONE_COMPARE_ONE = "PLAYER_ONE_COMPARE_ONE",//播放器一对一模式
            ACTION_PLAYER_EXCHANGE = "PLAYER_EXCHANGE",//对换
            ACTION_PLAYER_HIDE_SMALL = "PLAYER_HIDE_SMALL";//隐藏小窗口

    //end of global entity event

    public final static String
            ACTION_STUDY_COMPLETE = "STUDY_COMPLETE",//学习完成
            ACTION_SHOW_QUESTION = "SHOW_QUESTION";//显示题目

    // Intent 相关的Key：start
    public final static String EXTRA_TYPE = "TYPE";//广播携带的动作类型

    public final static String EXTRA_VALUE = "VALUE";//广播携带的参数

    /**
     * Unlike the other EXTRA_ keys, this value differs from its constant name: it reads EXTRA_KEY.
     */
    public final static String EXTRA_KEY_NAME = "EXTRA_KEY";

    /**
     * 播放的位置
     */
    public final static String EXTRA_PLAYING_POSITION = "EXTRA_PLAYING_POSITION";

    /**
     * 指令发送时，是否在播放的标记
     */
    public final static String EXTRA_IS_PLAYING = "EXTRA_IS_PLAING";
    // Intent 相关的Key：end

}
