package app.player.core.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for the lesson text elements.
 */
public class TextHelper {

    private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z][A-Za-z0-9]*)([^<>]*)>");

    private static final Set<String> VOID_TAGS = new HashSet<>(Arrays.asList("br", "img", "hr", "input", "meta"));

    /**
     * Design height of the lesson pages, as in ScreenScaler.
     */
    private static final int DESIGN_HEIGHT = 625;

    /**
     * Balances the tags of a lesson's HTML: a closing tag closes the tags opened inside it, a
     * closing tag with nothing open under its name is dropped, and tags still open at the end are
     * closed there. Tag names match without regard to case. Null gives null.
     */
    public static String fixClosingTags(String html) {
        if (html == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(html.length() + 16);
        List<String> open = new ArrayList<>();
        Matcher m = TAG.matcher(html);
        int last = 0;
        while (m.find()) {
            out.append(html, last, m.start());
            last = m.end();
            String name = m.group(2);
            String key = name.toLowerCase(Locale.US);
            boolean closing = m.group(1).length() > 0;
            boolean selfClosing = m.group(3).trim().endsWith("/");
            if (!closing) {
                out.append(m.group());
                if (!selfClosing && !VOID_TAGS.contains(key)) {
                    open.add(name);
                }
                continue;
            }
            if (VOID_TAGS.contains(key)) {
                continue;
            }
            int at = lastIndexOf(open, key);
            if (at < 0) {
                continue;
            }
            for (int i = open.size() - 1; i > at; i--) {
                out.append("</").append(open.remove(i)).append('>');
            }
            open.remove(at);
            out.append(m.group());
        }
        out.append(html, last, html.length());
        for (int i = open.size() - 1; i >= 0; i--) {
            out.append("</").append(open.get(i)).append('>');
        }
        return out.toString();
    }

    /**
     * Line spacing multiplier for a screen of the given height in pixels. The leading is added in
     * design pixels while the fonts are scaled to the screen, so on screens taller than the design
     * the lines get a tenth more height; otherwise 1.
     */
    public static float getLineSpacingMultiplier(int screenHeight) {
        return screenHeight > DESIGN_HEIGHT ? 1.1f : 1.0f;
    }

    private static int lastIndexOf(List<String> open, String key) {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i).equalsIgnoreCase(key)) {
                return i;
            }
        }
        return -1;
    }
}
