/*
 * Holds string tags and keys for page elements, question parts, shapes, hint boxes and screen
 * states, plus a few int type values, all as static final fields with no behaviour. Code that
 * matches these tags must use each value exactly as written, including case and underscores.
 */
package app.constant;

/**
 * 元件类型常量
 */
public class ElementConstants {

    /**
     * 时钟元件
     */
    public static final String TIMER_ELEMENT = "timer";

    /**
     * 表格元件
     */
    public static final String TABLE_ELEMENT = "table";

    /**
     * 题目txt标题key
     */
    public static final String QUESTION_TXT_TITLE = "questionTxtTitle";

    /**
     * 题目文字key
     */
    public static final String QUESTION_TXT = "questionTxt";
    /**
     * 题目音频key
     */
    public static final String QUESTION_AUDIO = "questionAudio";

    /**
     * 题目图片key
     */
    public static final String QUESTION_PIC = "questionPic";

    /**
     * 题目选项文字key
     */
    public static final String QUESTION_TXT_OPTION = "questionTxtOption";

    /**
     * 题目选项图片key
     */
    public static final String QUESTION_PIC_OPTION = "questionPicOption";

    /**
     * 题目选项音频key
     */
    public static final String QUESTION_AUDIO_OPTION = "questionAudioOption";

    /**
     * 题目填空key
     */
    public static final String QUESTION_TXT_AREA = "questionTxtArea";

    /**
     * 题目答案key
     */
    public static final String QUESTION_SOLUTION = "questionSolution";

    /**
     * rec类型
     */
    public static final String REC_TYPE = "rec";

    /**
     * Choice values are strings, not ints, so they must be compared with equals. CHOICE_ONE holds
     * the same "1" as STATE_ONE, so a plain string check cannot tell the two apart.
     */
    public static final String CHOICE_ONE = "1";

    public static final String CHOICE_TWO = "2";

    public static final String CHOICE_THREE = "3";

    /**
     * Only 1, 2, 3 and 9 are defined here; this class has no choice constant for 4 to 8.
     */
    public static final String CHOICE_NINE = "9";

    /**
     * 长类型
     */
    public static final String LONG_TYPE = "TYPE_LONG";

    /**
     * 短类型
     */
    public static final String SHORT_TYPE = "TYPE_SHORT";

    /**
     * 正常模式状态
     */
    public static final String NORMAL_SCREEN = "normalscreen";

    /**
     * 全屏模式状态
     */
    public static final String FULL_SCREEN = "fullscreen";

    /**
     * 二态状态值
     */
    public static final String STATE_ZERO = "0";

    /**
     * Together with STATE_ZERO, this gives the two values of the two-state string, "0" or "1".
     */
    public static final String STATE_ONE = "1";

    /**
     * TYPE_100 to TYPE_103 form a run of four consecutive ints, kept apart from TYPE_ZERO.
     */
    public static final int TYPE_ZERO = 0;
    public static final int TYPE_100 = 100;
    public static final int TYPE_101 = 101;
    public static final int TYPE_102 = 102;

    public static final int TYPE_103 = 103;

    /**
     * The value of TEXTAREA_KIND, "textarea", differs from the QUESTION_TXT_AREA key
     * "questionTxtArea", so a kind tag and a question key are not interchangeable.
     */
    public static final String TEXT_KIND = "txt";
    public static final String TEXTAREA_KIND = "textarea";
    public static final String PIC_KIND = "pic";
    public static final String AUDIO_KIND = "audio";
    public static final String VIDEO_KIND = "video";
    public static final String VIDEO_MARK_KIND = "videomark";
    public static final String WORDART_KIND = "wordart";
    public static final String SWF_KIND = "swf";
    public static final String SUMMARY_PAGE = "summaryPage";
    public static final String SUMMARY_QUESTION = "summaryQestion";
    public static final String INTRO_PAGE = "introPage";

    public static final String LINE_SHAPE = "line";
    public static final String ONE_ARROW_LINE = "one_arrow_line";
    public static final String TWO_ARROW_LINE = "two_arrow_line";
    public static final String ONE_SEGMENT_LINE = "one_segment_line";
    public static final String TWO_SEGMENT_LINE = "two_segment_line";
    public static final String FOLD_LINE = "fold_line";

    /**
     * Each hint tag below is a shape tag with "_hint" added, so "rect" gives "rect_hint".
     * TRIGON_SHAPE has no hint counterpart in this class.
     */
    public static final String RECT_SHAPE = "rect";
    public static final String ROUND_RECT_SHAPE = "round_rect";
    public static final String CIRCLE_SHAPE = "circle";
    public static final String TRIGON_SHAPE = "trigon";

    /**
     * 矩形提示框
     */
    public static final String RECT_HINT = "rect_hint";

    /**
     * 圆形提示框
     */
    public static final String CIRCLE_HINT  = "circle_hint";

    /**
     * 圆角提示框
     */
    public static final String ROUND_RECT_HINT = "round_rect_hint";


}
