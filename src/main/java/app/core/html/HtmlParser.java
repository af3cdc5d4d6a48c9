package app.core.html;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML of question titles and answers into styled text. Callers run it off the UI
 * thread and set the result on their text views.
 */
public class HtmlParser {

    public Spanned parse(String html) {
        if (html == null) {
            html = "";
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }
}
