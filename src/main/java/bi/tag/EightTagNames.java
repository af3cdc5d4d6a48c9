/*
 * Defines eight constants, TAG_1 to TAG_8, holding the two-character keys "a1" to "a8" in order.
 */
package bi.tag;

public class EightTagNames {
    public static final String TAG_1 = "a1";
    public static final String TAG_2 = "a2";

    public static final String TAG_3 = "a3";

    public static final String TAG_4 = "a4";

    public static final String TAG_5 = "a5";

    public static final String TAG_6 = "a6";

    public static final String TAG_7 = "a7";

    public static final String TAG_8 = "a8";
}
