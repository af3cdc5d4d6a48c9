package com.quavivik.htmlparse.spans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

import app.ui.AppStart;
import app.ui.OpenLesson;

/** A lesson's text element, as the v5 player shows it, carries the lesson's html spans: a note link and a list item. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "com.quavivik.htmlparse")
public class HtmlSpansTest {
    @Rule
    public final AppStart start = new AppStart();

    private static <T> T spanOf(EleTextView view, Class<T> type) {
        if (view == null || !(view.getText() instanceof Spanned)) return null;
        T[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), type);
        return spans.length > 0 ? spans[0] : null;
    }

    @Test
    public void aTextElementsNoteLinkShowsItsNoteAndItsListItemGetsABullet() throws Exception {
        start.start();
        start.server.store().putFile("files/lesson-500001.json", "application/xml", OpenLesson.v5Lesson("",
                "<a href=\"event:note||Note||Say hello first\">Hello!</a><li>first</li>").getBytes(StandardCharsets.UTF_8));

        OCSPlayerActivity player = OpenLesson.fromOutline();
        OpenLesson.until(() -> spanOf(OpenLesson.textElementOf(player), HJURLSpan.class) != null);
        EleTextView view = OpenLesson.textElementOf(player);
        Spanned text = (Spanned) view.getText();

        HJURLSpan link = spanOf(view, HJURLSpan.class);
        assertEquals("Hello!", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        ListItemSpan item = spanOf(view, ListItemSpan.class);
        assertEquals("first", text.subSequence(text.getSpanStart(item), text.getSpanEnd(item)).toString());
        assertTrue(item.getLeadingMargin(true) > 0);

        link.onClick(view); // a tap on the link
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(note.isShowing());
        assertEquals("Say hello first", shadowOf(note).getMessage().toString());
    }
}
