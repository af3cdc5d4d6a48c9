/*
 * Defines four constants, TAG_1 to TAG_4, holding "a1" to "a4".
 */
package bi.tag;

public class FourTagNames2 {
    public static final String TAG_1 = "a1";
    public static final String TAG_2 = "a2";

    public static final String TAG_3 = "a3";

    public static final String TAG_4 = "a4";
}
