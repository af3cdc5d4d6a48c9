package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The older player takes a capture of the page it shows when asked by the capture broadcast. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "app.ui.capture", shadows = ShadowCopyingBitmap.class)
public class ScreenCaptureTest {
    private static final String LESSON = "<lesson versionCode=\"3\" versionName=\"3\" xmlVersion=\"THIRD\""
            + " media=\"AUDIO\" startStory=\"s1\"><story id=\"s1\">"
            + "<page id=\"p1\" number=\"1\" start=\"0\" end=\"10\"><layer id=\"l1\" base=\"true\">"
            + "<element id=\"e1\" type=\"txt\" text=\"Hello\" x=\"10\" y=\"20\" width=\"300\" height=\"40\"/>"
            + "</layer></page></story></lesson>";

    @Rule
    public final AppStart start = new AppStart();

    private Bitmap captured;

    @Test
    public void aCaptureRequestGetsTheShownPageAsABitmap() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.inOlderPlayer(LESSON);
        ViewGroup page = player.getPagerAdapter().getCurrentPage();

        ScreenCapture.requestCapture(player, bmp -> captured = bmp);
        OpenLesson.until(() -> captured != null);

        assertNotNull(captured);
        assertFalse(captured.isRecycled());
        assertEquals(page.getWidth(), captured.getWidth());
        assertEquals(page.getHeight(), captured.getHeight());
    }
}
