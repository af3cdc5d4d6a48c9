package app.lib.player.model.html;

/**
 * Tidies the HTML of a text element (paragraphs already turned into "d" tags each followed by a
 * break) before it is parsed: a carriage-return entity is a line break, and the break after the
 * last paragraph is dropped so the text does not end in an empty line.
 */
public final class HtmlFormatter {

    private static final String PARAGRAPH_END = "</d><br/>";

    private HtmlFormatter() {
    }

    public static String format(String html) {
        if (html == null) {
            return "";
        }
        String formatted = html.replace("&#xD;", "<br/>").replace("&#xd;", "<br/>");
        int last = formatted.lastIndexOf(PARAGRAPH_END);
        if (last >= 0 && formatted.substring(last + PARAGRAPH_END.length()).replaceAll("<[^>]*>", "").trim().isEmpty()) {
            formatted = formatted.substring(0, last) + "</d>" + formatted.substring(last + PARAGRAPH_END.length());
        }
        return formatted;
    }
}
