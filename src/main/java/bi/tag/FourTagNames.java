/*
 * Defines six constants, TAG_1 to TAG_6, holding "a1" to "a6", two more than the class name
 * states.
 */
package bi.tag;

public class FourTagNames {
    public static final String TAG_1 = "a1";
    public static final String TAG_2 = "a2";

    public static final String TAG_3 = "a3";

    public static final String TAG_4 = "a4";

    public static final String TAG_5 = "a5";

    public static final String TAG_6 = "a6";
}
