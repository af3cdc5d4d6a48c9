package app.player.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.quavivik.htmlparse.spans.CenterSpan;
import com.quavivik.htmlparse.spans.FontFamilySpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.player.core.common.util.TextHelper;
import app.ui.ScreenScaler;

/**
 * The old player's text elements: lesson HTML is first balanced, then turned into styled text
 * whose links keep their event commands as written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlSpannableParserTest {

    @Test
    public void unbalancedTagsAreClosedInOrderAndStrayClosingTagsDropped() {
        assertEquals("<d ALIGN=\"CENTER\"><FONT SIZE=\"12\">Hi</FONT></d><br/>x<b>y</b>",
                TextHelper.fixClosingTags("<d ALIGN=\"CENTER\"><FONT SIZE=\"12\">Hi</d><br/></I>x<b>y"));
    }

    @Test
    public void lessonHtmlBecomesStyledTextWithRawLinkCommands() {
        String html = "<d ALIGN=\"CENTER\"><FONT FACE=\"serif\" SIZE=\"20\" COLOR=\"#FF0000\">A<B>b</B> "
                + "<A HREF=\"event:note||t||c&#xD;\">n</A>&amp;</FONT></d>";
        Spannable text = new HtmlSpannableParser().parse(TextHelper.fixClosingTags(html));

        assertEquals("Ab n&", text.toString());
        CenterSpan[] centers = text.getSpans(0, text.length(), CenterSpan.class);
        assertEquals(1, centers.length);
        assertEquals(0, text.getSpanStart(centers[0]));
        assertEquals(text.length(), text.getSpanEnd(centers[0]));
        int size = Math.round(20 * ScreenScaler.getScale());
        for (AbsoluteSizeSpan span : text.getSpans(0, text.length(), AbsoluteSizeSpan.class)) {
            assertEquals(size, span.getSize());
        }
        assertEquals(Color.RED, text.getSpans(4, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        FontFamilySpan[] bold = text.getSpans(1, 2, FontFamilySpan.class);
        assertTrue(bold[bold.length - 1].isBold());
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("event:note||t||c&#xD;", links[0].getURL());
        assertEquals("n", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    }

    @Test
    public void eachParagraphStartsOnItsOwnLineWithItsOwnAlignment() {
        Spannable text = new HtmlSpannableParser().parse("<P ALIGN=\"LEFT\">a</P><P ALIGN=\"CENTER\">b</P>");

        assertEquals("a\nb", text.toString());
        CenterSpan[] centers = text.getSpans(0, text.length(), CenterSpan.class);
        assertEquals(1, centers.length);
        assertEquals(2, text.getSpanStart(centers[0]));
    }
}
