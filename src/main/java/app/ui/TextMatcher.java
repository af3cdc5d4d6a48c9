/*
 * Decides whether typed text matches any slash-separated expected answer. matchesAnyPart splits
 * the target on "/" and tries each part with textsMatch. textsMatch compares in stages, each
 * ignoring more: case and outer spaces first, then leading and trailing punctuation, then
 * contraction forms, then runs of spaces between words.
 */
package app.ui;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextMatcher {
    public static final String SEPARATOR = "/";

    /**
     * An empty or null text on either side gives false.
     */
    private static boolean textsMatch(String srcText, String des) {

        if (!TextUtils.isEmpty(des) && !TextUtils.isEmpty(srcText))
        {
            if (des.trim().equalsIgnoreCase(srcText.trim()))
                return true;
            else
            {
                // A single character class, repeated with + at either end; e.g. "Hello!?" becomes
                // "hello". Inside the brackets "|" is literal, so pipes are stripped too. Inner
                // punctuation stays, so "hi, there" and "hi there" still differ.
                String strFil =
                        "[!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|\\{|\\}|\\?|\uff1f|\\.|\u3002|<|>|`|~|=|\\+|;|:|,|\uff0c|'|`|\"|\u2018|\u2019|\u201c|\u201d]";
                des = des.toLowerCase().trim();
                des = des.replaceAll("^" + strFil + "+", "");
                des = des.replaceAll(strFil + "+$", "");
                srcText = srcText.toLowerCase().trim();
                srcText = srcText.replaceAll("^" + strFil + "+", "");
                srcText = srcText.replaceAll(strFil + "+$", "");
                if (des.equalsIgnoreCase(srcText))
                    return true;

                des = expandContractions(des);
                srcText = expandContractions(srcText);
                if (des.trim().equalsIgnoreCase(srcText.trim()))
                    return true;

                // Splitting on single spaces and dropping empty pieces makes "a  b" equal "a b".
                // The word counts must match, and the words must agree in order.
                String[] srcArray = des.split(" ");
                List<String> srcList = new ArrayList<String>();
                List<String> dnrList = new ArrayList<String>();
                for (String word : srcArray)
                {
                    if (!word.isEmpty())
                        srcList.add(word);
                }
                String[] dnrArray = srcText.split(" ");
                for (String dnrStr : dnrArray)
                {
                    if (!dnrStr.isEmpty())
                        dnrList.add(dnrStr);
                }

                if (srcList.size() != dnrList.size())
                    return false;
                else
                {
                    for (int index = 0; index < srcList.size(); index++)
                    {
                        if (!srcList.get(index).equalsIgnoreCase(dnrList.get(index)))
                            return false;
                    }

                    return true;
                }
            }
        }
        return false;
    }

    public static boolean matchesAnyPart(String targetString, String texts) {
        String[] candidates = targetString.split(SEPARATOR);
        for (String can : candidates) {
            if (textsMatch(can,texts)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rewrites long forms into contractions. A few whole-string phrases return at once, e.g.
     * "cannot" gives "can't". Otherwise the text is padded with spaces so edge words meet the
     * space-bound patterns; e.g. " do not " becomes " don't " and " he is " becomes " he's ".
     * Titles gain a period, so "mr smith" becomes "mr. smith". The padding is trimmed before
     * returning.
     */
    private static String expandContractions(String dnrStr) {
        if ("shall not".equals(dnrStr))
            return "shan't";
        else if ("will not".equals(dnrStr))
            return "won't";
        else if ("cannot".equals(dnrStr) || "can not".equals(dnrStr))
            return "can't";

        dnrStr = " " + dnrStr + " ";

        dnrStr = dnrStr.replaceAll("(\\W)shall(\\W+)not(\\W)", " shan't " );
        dnrStr = dnrStr.replaceAll("(\\W)will(\\W+)not(\\W)", " won't " );
        dnrStr = dnrStr.replaceAll("(\\W)can(\\W+)not(\\W)", " can't " );
        dnrStr = dnrStr.replaceAll("(\\W)cannot(\\W)", " can't " );

        dnrStr = dnrStr.replaceAll("(\\s)is(\\s)", "'s ");
        dnrStr = dnrStr.replaceAll("(\\s)am(\\s)", "'m ");
        dnrStr = dnrStr.replaceAll("(\\s)not(\\s)", "n't ");
        dnrStr = dnrStr.replaceAll("(\\s)are(\\s)", "'re ");
        dnrStr = dnrStr.replaceAll("(\\s)should(\\s)", "'d ");
        dnrStr = dnrStr.replaceAll("(\\s)would(\\s)", "'d ");
        dnrStr = dnrStr.replaceAll("(\\s)had(\\s)", "'d ");
        dnrStr = dnrStr.replaceAll("(\\s)will(\\s)", "'ll ");
        dnrStr = dnrStr.replaceAll("(\\s)has(\\s)", "'s ");
        dnrStr = dnrStr.replaceAll("(\\s)have(\\s)", "'ve ");
        dnrStr = dnrStr.replaceAll("mr(\\s)", "mr. ");
        dnrStr = dnrStr.replaceAll("mrs(\\s)", "mrs. ");
        dnrStr = dnrStr.replaceAll("ms(\\s)", "ms. ");
        dnrStr = dnrStr.replaceAll("miss(\\s)", "miss. ");
        dnrStr = dnrStr.replaceAll("dr(\\s)", "dr. ");

        dnrStr = dnrStr.replaceAll("(\\W)not$", "n't");
        dnrStr = dnrStr.replaceAll("(\\W)is$", "'s");
        dnrStr = dnrStr.replaceAll("(\\W)am$", "'m");
        dnrStr = dnrStr.replaceAll("(\\W)are$", "'re");
        dnrStr = dnrStr.replaceAll("(\\W)should$", "'d");
        dnrStr = dnrStr.replaceAll("(\\W)would$", "'d");
        dnrStr = dnrStr.replaceAll("(\\W)had$", "'d");
        dnrStr = dnrStr.replaceAll("(\\W)will$", "'ll");
        dnrStr = dnrStr.replaceAll("(\\W)has$", "'s");
        dnrStr = dnrStr.replaceAll("(\\W)have$", "'ve");

        dnrStr = dnrStr.trim();
        return dnrStr;
    }
}
