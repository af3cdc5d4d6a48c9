package app.player.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.quavivik.htmlparse.spans.AlignNormalSpan;
import com.quavivik.htmlparse.spans.AlignOppositeSpan;
import com.quavivik.htmlparse.spans.CenterSpan;
import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.htmlparse.spans.HJURLSpan;
import com.quavivik.htmlparse.spans.ListItemSpan;
import com.quavivik.htmlparse.spans.SubscriptSpan;
import com.quavivik.htmlparse.spans.SuperscriptSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.lib.text.TypefaceInfo;
import app.sdk.runtime.SdkRuntime;
import app.ui.ScreenScaler;

/**
 * Turns the HTML of the lesson text elements into styled text: paragraphs ("d" or "p", with
 * ALIGN), FONT (FACE, SIZE or font-size in design pixels, COLOR), B, I, U, A (HREF), SUB, SUP,
 * LI and BR. A FACE the player registered as a lesson font is drawn from that font's file. Font
 * sizes are scaled to the screen by ScreenScaler's scale. Other tags, such as TEXTFORMAT, only
 * group their content. Entities are decoded in the text; attribute values are
 * kept as written (a link's event command decodes its own).
 */
public class HtmlSpannableParser {

    private static final Pattern TAG = Pattern.compile("<(/?)([A-Za-z][A-Za-z0-9]*)([^<>]*)>");

    private static final Pattern ATTRIBUTE = Pattern.compile(
            "([A-Za-z][A-Za-z0-9_:-]*)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[A-Za-z]+);");

    /**
     * The text style in force inside an element.
     */
    private static class Style {
        String face;
        int size = -1;
        int color;
        boolean hasColor;
        boolean bold;
        boolean italic;
        boolean underline;
        String href;
        int script; // 1 subscript, 2 superscript

        Style copy() {
            Style s = new Style();
            s.face = face;
            s.size = size;
            s.color = color;
            s.hasColor = hasColor;
            s.bold = bold;
            s.italic = italic;
            s.underline = underline;
            s.href = href;
            s.script = script;
            return s;
        }
    }

    private static class Element {
        final String name;
        final Style style;
        final int start;
        final String align;

        Element(String name, Style style, int start, String align) {
            this.name = name;
            this.style = style;
            this.start = start;
            this.align = align;
        }
    }

    private final float scale;

    public HtmlSpannableParser() {
        scale = ScreenScaler.getScale();
    }

    public Spannable parse(String html) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (html == null) {
            return text;
        }
        List<Element> open = new ArrayList<>();
        Style style = new Style();
        Matcher m = TAG.matcher(html);
        int last = 0;
        while (m.find()) {
            appendText(text, decodeEntities(html.substring(last, m.start())), style);
            last = m.end();
            String name = m.group(2).toLowerCase(Locale.US);
            if (m.group(1).length() > 0) {
                int at = lastIndexOf(open, name);
                if (at >= 0) {
                    for (int i = open.size() - 1; i >= at; i--) {
                        close(text, open.remove(i));
                    }
                    style = open.isEmpty() ? new Style() : open.get(open.size() - 1).style;
                }
                continue;
            }
            if (name.equals("br")) {
                text.append('\n');
                continue;
            }
            String attributes = m.group(3);
            Style inner = style.copy();
            String align = null;
            switch (name) {
                case "d":
                case "p":
                    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                        text.append('\n');
                    }
                    align = attribute(attributes, "align");
                    break;
                case "li":
                    if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                        text.append('\n');
                    }
                    break;
                case "font":
                    applyFont(inner, attributes);
                    break;
                case "b":
                case "strong":
                    inner.bold = true;
                    break;
                case "i":
                case "em":
                    inner.italic = true;
                    break;
                case "u":
                    inner.underline = true;
                    break;
                case "a":
                    inner.href = attribute(attributes, "href");
                    break;
                case "sub":
                    inner.script = 1;
                    break;
                case "sup":
                    inner.script = 2;
                    break;
                default:
                    break;
            }
            if (attributes.trim().endsWith("/")) {
                continue;
            }
            open.add(new Element(name, inner, text.length(), align));
            style = inner;
        }
        appendText(text, decodeEntities(html.substring(last)), style);
        for (int i = open.size() - 1; i >= 0; i--) {
            close(text, open.get(i));
        }
        return text;
    }

    private void applyFont(Style style, String attributes) {
        String face = attribute(attributes, "face");
        if (face != null && face.length() > 0) {
            style.face = face;
        }
        String size = attribute(attributes, "font-size");
        if (size == null) {
            size = attribute(attributes, "size");
        }
        if (size != null) {
            try {
                style.size = Math.round(Float.parseFloat(size.trim()) * scale);
            } catch (NumberFormatException e) {
                // a relative size such as "+1" keeps the size in force
            }
        }
        String color = attribute(attributes, "color");
        if (color != null) {
            try {
                style.color = Color.parseColor(color.trim());
                style.hasColor = true;
            } catch (IllegalArgumentException e) {
                // an unknown colour keeps the colour in force
            }
        }
    }

    private void appendText(SpannableStringBuilder text, String run, Style style) {
        if (run.length() == 0) {
            return;
        }
        int start = text.length();
        text.append(run);
        int end = text.length();
        if (style.face != null || style.bold || style.italic) {
            // a lesson font the player registered is drawn from its file, another face by family
            String file = style.face != null
                    ? SdkRuntime.getInstance().getFontModule().getFontRegistry().getFontPath(style.face) : null;
            Typeface typeface = file != null ? Typeface.createFromFile(file)
                    : style.face != null ? Typeface.create(style.face, Typeface.NORMAL) : null;
            FontFamilySpan font = new FontFamilySpan(new TypefaceInfo(style.face, typeface));
            font.setBold(style.bold);
            font.setItalic(style.italic);
            text.setSpan(font, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.size > 0) {
            text.setSpan(new AbsoluteSizeSpan(style.size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.hasColor) {
            text.setSpan(new ForegroundColorSpan(style.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.underline) {
            text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.script == 1) {
            text.setSpan(new SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (style.script == 2) {
            text.setSpan(new SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Spans that cover a whole element: its link, its paragraph alignment and its list bullet, as
     * the lesson's html spans (which the page state's span codec can store).
     */
    private void close(SpannableStringBuilder text, Element element) {
        int end = text.length();
        if (element.name.equals("li")) {
            if (end > element.start) {
                text.setSpan(new ListItemSpan(-1, null), element.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.append('\n');
            return;
        }
        if (end <= element.start) {
            return;
        }
        if (element.name.equals("a") && element.style.href != null) {
            text.setSpan(new HJURLSpan(element.style.href), element.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (element.align != null) {
            Object span = null;
            if (element.align.equalsIgnoreCase("center")) {
                span = new CenterSpan();
            } else if (element.align.equalsIgnoreCase("right")) {
                span = new AlignOppositeSpan();
            } else if (element.align.equalsIgnoreCase("left")) {
                span = new AlignNormalSpan();
            }
            if (span != null) {
                text.setSpan(span, element.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private static String attribute(String attributes, String name) {
        Matcher m = ATTRIBUTE.matcher(attributes);
        while (m.find()) {
            if (m.group(1).equalsIgnoreCase(name)) {
                if (m.group(2) != null) {
                    return m.group(2);
                }
                return m.group(3) != null ? m.group(3) : m.group(4);
            }
        }
        return null;
    }

    private static String decodeEntities(String s) {
        if (s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        Matcher m = ENTITY.matcher(s);
        int last = 0;
        while (m.find()) {
            out.append(s, last, m.start());
            last = m.end();
            String entity = m.group(1);
            String decoded = null;
            try {
                if (entity.startsWith("#x") || entity.startsWith("#X")) {
                    decoded = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
                } else if (entity.startsWith("#")) {
                    decoded = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
                }
            } catch (IllegalArgumentException e) {
                decoded = null;
            }
            if (entity.equalsIgnoreCase("amp")) {
                decoded = "&";
            } else if (entity.equalsIgnoreCase("lt")) {
                decoded = "<";
            } else if (entity.equalsIgnoreCase("gt")) {
                decoded = ">";
            } else if (entity.equalsIgnoreCase("quot")) {
                decoded = "\"";
            } else if (entity.equalsIgnoreCase("apos")) {
                decoded = "'";
            } else if (entity.equalsIgnoreCase("nbsp")) {
                decoded = "\u00a0";
            }
            out.append(decoded != null ? decoded : m.group());
        }
        out.append(s, last, s.length());
        return out.toString();
    }

    private static int lastIndexOf(List<Element> open, String name) {
        for (int i = open.size() - 1; i >= 0; i--) {
            if (open.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
