/*
 * Defines nineteen constants, TAG_1 to TAG_19, holding two-character keys that all begin with "a".
 * TAG_1 to TAG_8 repeat the values of the same names in the other tag classes, so a key alone does
 * not show which class it came from.
 */
package bi.tag;

public class NineteenTagNames {
    public static final String TAG_1 = "a1";
    public static final String TAG_2 = "a2";
    public static final String TAG_3 = "a3";

    public static final String TAG_4 = "a4";

    public static final String TAG_5 = "a5";

    public static final String TAG_6 = "a6";

    public static final String TAG_7 = "a7";

    public static final String TAG_8 = "a8";

    public static final String TAG_9 = "a9";

    /**
     * After "a9" the second character moves on to letters, so TAG_10 is "aa" rather than "a10",
     * and every key stays two characters long up to TAG_19 at "aj".
     */
    public static final String TAG_10 = "aa";

    public static final String TAG_11 = "ab";

    public static final String TAG_12 = "ac";

    public static final String TAG_13 = "ad";

    public static final String TAG_14 = "ae";

    public static final String TAG_15 = "af";
    public static final String TAG_16 = "ag";

    public static final String TAG_17 = "ah";

    public static final String TAG_18 = "ai";

    public static final String TAG_19 = "aj";
}
