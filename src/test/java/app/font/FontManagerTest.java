package app.font;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.TextPaint;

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
    @Rule
    public final AppStart start = new AppStart();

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
                OpenLesson.v5Lesson("<font name=\"Clock\" url=\"" + base + "files/fonts/clock.ttf\" extension=\"ttf\"/>",
                        "<FONT FACE=\"Clock\">Hello!</FONT>").getBytes(StandardCharsets.UTF_8));

        OCSPlayerActivity player = OpenLesson.fromOutline();
        SdkRuntime.FontRegistry fonts = SdkRuntime.getInstance().getFontModule().getFontRegistry();
        OpenLesson.until(() -> fonts.getFontPath("Clock") != null
                && new File(fonts.getFontPath("Clock")).getName().equals(fontFileOf(OpenLesson.textElementOf(player))));

        String path = fonts.getFontPath("Clock");
        assertArrayEquals(font, Files.readAllBytes(new File(path).toPath()));
        assertEquals(new File(path).getName(), fontFileOf(OpenLesson.textElementOf(player)));
    }
}
