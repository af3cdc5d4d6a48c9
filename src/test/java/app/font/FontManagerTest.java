package app.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.htmlparse.spans.FontFamilySpan;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.sdk.runtime.SdkRuntime;
import app.ui.AppStart;
import app.ui.OpenLesson;

/** The fonts a lesson names, fetched and registered as the v5 player opens it; its text is drawn in them. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "app.font")
public class FontManagerTest {
    private static final String LESSON = "<lesson versionCode=\"5\" versionName=\"5\" xmlVersion=\"FIFTH\""
            + " media=\"OCS5\" startStory=\"s1\" width=\"1024\" height=\"768\" title=\"Hello and goodbye\">"
            + "<font name=\"Clock\" url=\"BASE/files/fonts/clock.ttf\" extension=\"ttf\"/><story id=\"s1\">"
            + "<resource id=\"main\" start=\"0\" end=\"600\"/><page id=\"p1\" number=\"1\" start=\"0\" end=\"600\">"
            + "<layer id=\"l1\" base=\"true\"><element id=\"e1\" type=\"txt\" x=\"100\" y=\"100\" width=\"400\""
            + " height=\"80\" text=\"&lt;FONT FACE=&quot;Clock&quot;&gt;Hello!&lt;/FONT&gt;\"/></layer></page>"
            + "</story></lesson>";

    @Rule
    public final AppStart start = new AppStart();

    private static EleTextView textOf(View v) {
        if (v instanceof EleTextView) return (EleTextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EleTextView found = textOf(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The file name of the font the text's font span draws in (Robolectric's typefaces keep it). */
    private static String fontFileOf(EleTextView view) {
        if (view == null || !(view.getText() instanceof Spanned)) return null;
        Spanned text = (Spanned) view.getText();
        FontFamilySpan[] spans = text.getSpans(0, text.length(), FontFamilySpan.class);
        if (spans.length == 0) return null;
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        return ((ShadowLegacyTypeface) Shadow.extract(paint.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void aLessonsFontIsFetchedRegisteredAndDrawsItsText() throws Exception {
        String base = start.start();
        byte[] font;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/AndroidClock.ttf")) {
            font = in.readAllBytes(); // a font the machine has (Robolectric's)
        }
        start.server.store().putFile("files/fonts/clock.ttf", "font/ttf", font);
        start.server.store().putFile("files/lesson-500001.json", "application/xml",
                LESSON.replace("BASE/", base).getBytes(StandardCharsets.UTF_8));

        OCSPlayerActivity player = OpenLesson.fromOutline();
        SdkRuntime.FontRegistry fonts = SdkRuntime.getInstance().getFontModule().getFontRegistry();
        OpenLesson.until(() -> fonts.getFontPath("Clock") != null
                && new File(fonts.getFontPath("Clock")).getName().equals(fontFileOf(textOf(player.getWindow().getDecorView()))));

        String path = fonts.getFontPath("Clock");
        assertArrayEquals(font, Files.readAllBytes(new File(path).toPath()));
        assertEquals(new File(path).getName(), fontFileOf(textOf(player.getWindow().getDecorView())));
    }
}
