/*
 * Finds the span of text around a tapped index that should count as one word. splitWord first
 * takes the run between boundary characters (those CharUtil.isValidateLegal accepts given the
 * statically set sFeatureCharList). It then picks a language from the share of CJK characters in
 * that run or from DefaultOption.privateLanguage. For CJK languages it re-splits with a locale
 * BreakIterator starting at the index. Results are two-element arrays of start (inclusive) and end
 * (exclusive) offsets.
 */
package com.quavivik.supermenu.controller;

import android.annotation.TargetApi;
import android.os.Build;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.utils.CharUtil;

import java.text.BreakIterator;
import java.util.List;
import java.util.Locale;

public class SplitController {
    public static int UNKNOW_LEN = 1;
    public static String DEF_LANG = "en";

    public static List<Character> sFeatureCharList;

    /**
     * 扩展特征字符
     *
     * @param featureCharList
     */
    public static void extensionFeatureChar(List<Character> featureCharList) {
        // Stored statically, so the list affects every later split call in the process.
        sFeatureCharList = featureCharList;
    }


    public static boolean isEnglishChar(char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')||ch=='\'';
    }

    public static boolean isKorean(char ch) {
        return (ch >= 0x3130 && ch <= 0x318F) || (ch >= 0xAC00 && ch <= 0xD7AF); // ASCII is excluded
    }

    /**
     * Also counts CJK punctuation, full-width forms and general punctuation, so such marks weigh
     * toward Chinese in getLanguage and splitWord.
     */
    private static boolean isChinese(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION;
    }

    public static boolean isJpKoCh(char ch) {
        return (ch >= 0xF900 && ch <= 0xFAFF) || (ch >= 0xFE30 && ch <= 0xFE4F)
                || (ch >= 0x2E00 && ch <= 0x2E7F) || (ch >= 0x3300 && ch <= 0x33FF);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isChinesePunctuation(char ch) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(ch);
        return unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS || unicodeBlock == Character.UnicodeBlock.VERTICAL_FORMS;
    }

    public static boolean isJapanese(char ch) {
        return ch >= 0x3040 && ch <= 0x30FF;
    }

    public static String getLanguage(char[] currentChars) {
        int enCount = 0;
        int krCount = 0;
        int jpCount = 0;
        int cnCount = 0;
        int customCount = 0;
        for (char curr : currentChars) {
            if (isEnglishChar(curr))
                enCount += 1;
            else if (isJapanese(curr))
                jpCount += 1;
            else if (isChinese(curr))
                cnCount += 1;
            else if (isKorean(curr))
                krCount += 1;
            else
                customCount += 1;
        }
        // Returns "unknow" when none of the four scripts occur. Otherwise integer division shapes
        // the thresholds: "abc" gives en=3, so jp 0 >= 1 fails, and 1 > kr 0 with 3 > custom/2 0
        // yields "en"; "ab" gives en/3 = 0, so the Japanese branch is taken and, with jp not above
        // kr, returns "unknow".
        if (jpCount == enCount && jpCount == krCount && jpCount == cnCount && jpCount == 0)
            return "unknow";
        // Only when every character is CJK by isChinese; an empty array has already returned
        // "unknow" above.
        if (cnCount == currentChars.length)
            return "cn";
        if (jpCount >= enCount / 3)
            return jpCount > krCount && jpCount > customCount / 2 ? "jp" : "unknow";
        return enCount / 3 > krCount && enCount > customCount / 2 ? "en" : "unknow";
    }

    public static int[] splitUnknow(int index) {
        return new int[]{index, index + UNKNOW_LEN};
    }

    /**
     * 获取字符串中字符的分割结果，分隔开英文、数字、单词、他国语言
     *
     * @param index
     * @param content
     */
    public static int[] splitWord(int index, String content) {
        int[] SPLIT_RECT_EN = splitEnWord(index, content.toCharArray());
        directLoop:
        {
            String fixedRequest;
            {
                String text = content.substring(SPLIT_RECT_EN[0], SPLIT_RECT_EN[1]);
                char[] chars = text.toCharArray();
                int enCount = 0;
                int chCount = 0;
                // Used when CJK characters are the minority; a run with as many CJK characters as
                // others, including an empty run (0 >= 0), is treated as "cn".
                String request = DefaultOption.privateLanguage;
                for (char curr : chars) {
                    if (isChinese(curr))
                        chCount += 1;
                    else
                        enCount += 1;
                }
                if (chCount >= enCount)
                    request = "cn";
                fixedRequest = request;
            }
            // "en", "fr", "es" and "de" keep the boundary-based span, "jp", "kr" and "cn" re-split
            // with BreakIterator, and any other value falls through to splitUnknow, a span of
            // UNKNOW_LEN characters from index.
            switch (fixedRequest) {
                case "en":
                    break directLoop;
                case "jp":
                    SPLIT_RECT_EN = splitEnWord(Locale.JAPANESE, index, content);
                    break directLoop;
                case "kr":
                    SPLIT_RECT_EN = splitEnWord(Locale.KOREAN, index, content);
                    break directLoop;
                case "cn":
                    SPLIT_RECT_EN = splitEnWord(Locale.CHINESE, index, content);
                    break directLoop;
                case "fr":
                case "es":
                case "de":
                    break directLoop;
            }
            SPLIT_RECT_EN = splitUnknow(index);
        }
        return SPLIT_RECT_EN;
    }

    /**
     * 获取字符串中指定索引的字符的分割结果
     *
     * @param index
     * @param chars
     * @return 返回一个含有2个元素的数组。
     */
    public static int[] splitEnWord(int index, char[] chars) {
        int[] rect = new int[2];
        // Scans left from the character before index; the span starts just after the nearest
        // boundary, or at 0 when none is found or index is 0.
        for (int pos = index - 1;
             pos >= 0;
             pos--) {
            if (CharUtil.isValidateLegal(chars[pos], sFeatureCharList)) {
                rect[0] = pos + 1;
                break;
            }
        }
        rect[1] = chars.length;
        // Scans right from the span start, not from index; the span ends at the next boundary or
        // at the array length. With boundaries at 2 and 8 and index 5, the result is {3, 8}.
        for (int pos = rect[0];
             pos < chars.length;
             pos++) {
            if (CharUtil.isValidateLegal(chars[pos], sFeatureCharList)) {
                rect[1] = pos;
                break;
            }
        }
        return rect;
    }

    private static int[] splitEnWord(Locale local, int index, String content) {
        // Word breaks are measured on the text from index onward, so the span always starts at
        // index and ends at the first break after it; e.g. index 4 with the first break 2
        // characters in gives {4, 6}.
        content = content.substring(index);
        int[] rect = new int[2];
        BreakIterator wbi = BreakIterator.getWordInstance(local);
        wbi.setText(content);
        wbi.first();
        int start = wbi.next();
        if (start != BreakIterator.DONE) {
            rect[0] = index;
            rect[1] = index + start;
        } else {
            // next() returns DONE when the remaining text is empty, e.g. index equal to the
            // content length; a one-character span is returned then.
            rect = new int[]{index, index + 1};
        }
        return rect;
    }

    public static boolean notSpace(char ch) {
        return ' ' != ch;
    }


    public static boolean isFeatureChar(char CURRENT_CHAR) {
        return CharUtil.isValidateLegal(CURRENT_CHAR, sFeatureCharList);
    }

}
