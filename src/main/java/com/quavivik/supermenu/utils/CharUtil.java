package com.quavivik.supermenu.utils;

import java.util.List;

/**
 * Word splitting: which characters separate words.
 */
public class CharUtil {

    /**
     * True for a separator: any character that is not a letter, a digit or an apostrophe, and
     * any character of the extra list.
     */
    public static boolean isValidateLegal(char ch, List<Character> featureChars) {
        if (featureChars != null && featureChars.contains(ch)) {
            return true;
        }
        return !Character.isLetterOrDigit(ch) && ch != '\'';
    }
}
