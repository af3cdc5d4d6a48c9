package app.kit.text;

import android.widget.TextView;

import app.core.html.HtmlParser;

/**
 * Shows HTML option text on a text view. Only CRLF pairs become line breaks.
 */
public class HtmlTextHelper {

    private static final HtmlTextHelper INSTANCE = new HtmlTextHelper();

    private final HtmlParser parser = new HtmlParser();

    public static HtmlTextHelper getInstance() {
        return INSTANCE;
    }

    public void setHtml(TextView textView, String html) {
        if (html == null) {
            html = "";
        }
        textView.setText(parser.parse(html.replace("\r\n", "<br/>")));
    }
}
