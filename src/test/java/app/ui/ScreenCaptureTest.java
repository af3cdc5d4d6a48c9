package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.ui.ele.EleVideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** The older player takes a capture of the page it shows when asked by the capture broadcast. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process. The
// screen is the design size (985x625) at 0.4, as the player's ScreenScaler fits it.
@Config(instrumentedPackages = "app.ui.capture", shadows = ShadowCopyingBitmap.class, qualifiers = "w394dp-h250dp-mdpi")
public class ScreenCaptureTest {
    /** A one-page v3 lesson: a text and the given elements. */
    private static String lesson(String elements) {
        return "<lesson versionCode=\"3\" versionName=\"3\" xmlVersion=\"THIRD\""
                + " media=\"AUDIO\" startStory=\"s1\"><story id=\"s1\">"
                + "<page id=\"p1\" number=\"1\" start=\"0\" end=\"10\"><layer id=\"l1\" base=\"true\">"
                + "<element id=\"e1\" type=\"txt\" text=\"Hello\" x=\"10\" y=\"20\" width=\"300\" height=\"40\"/>"
                + elements + "</layer></page></story></lesson>";
    }

    /**
     * Nothing decodes video here: the retriever gives the frame stored for the file it is handed
     * (known by the bytes it holds from there) and the offset at the time asked.
     */
    private static void knowFilesByContent() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes(), StandardCharsets.UTF_8) + "@" + offset;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Rule
    public final AppStart start = new AppStart();

    private Bitmap captured;
    private String saved;

    @Test
    public void aCaptureRequestGetsTheShownPageAsABitmap() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.inOlderPlayer(lesson(""));
        ViewGroup page = player.getPagerAdapter().getCurrentPage();

        ScreenCapture.requestCapture(player, bmp -> captured = bmp);
        OpenLesson.until(() -> captured != null);

        assertNotNull(captured);
        assertFalse(captured.isRecycled());
        assertEquals(page.getWidth(), captured.getWidth());
        assertEquals(page.getHeight(), captured.getHeight());
    }

    /**
     * A page with a video (design place 100,100): the capture holds the video's frame at its
     * playing position where the video lies on the screen, and is kept as a PNG named by the time.
     */
    @Test
    public void aVideosFrameIsInTheCaptureWhichIsSavedAsPng() throws Exception {
        start.start();
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lessons/42/clip.mp4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), "clip 42".getBytes(StandardCharsets.UTF_8));
        knowFilesByContent();
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource("clip 42@0"), 0, frame);

        OCSPlayerActivity player = OpenLesson.inOlderPlayer(lesson("<element id=\"e2\" type=\"video\" url=\"clip.mp4\""
                + " x=\"100\" y=\"100\" width=\"400\" height=\"300\"/>"));
        EleVideoView video = OpenLesson.viewOf(player.getPagerAdapter().getCurrentPage(), EleVideoView.class);
        assertEquals(40, video.getLeft());
        assertEquals(160, video.getWidth());
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "captures");
        ScreenCapture.requestCapture(player, bmp -> saved = ScreenCapture.saveBitmap(bmp, dir.getPath()));
        OpenLesson.until(() -> saved != null);

        assertTrue(saved, new File(saved).getName().matches("\\d{10}\\.png"));
        BufferedImage png = ImageIO.read(new File(saved));
        assertEquals(Color.RED, png.getRGB(45, 45));
        assertEquals(Color.RED, png.getRGB(79, 69));
        assertNotEquals(Color.RED, png.getRGB(81, 45)); // beside the 40x30 frame
    }

    /**
     * A video course's video page (its video surface): the capture is the course video's frame
     * (index.hjmp3 past its 2012-byte header) at the playing position.
     */
    @Test
    public void onAVideoCoursesVideoPageTheCaptureIsTheVideosFrame() throws Exception {
        start.start();
        knowFilesByContent();
        OCSPlayerActivity player = OpenLesson.inOlderPlayer(lesson("<element id=\"e2\" type=\"videoSurface\""
                + " x=\"0\" y=\"0\" width=\"985\" height=\"625\"/>").replace("AUDIO", "VIDEO"));
        assertTrue(player.getPagerAdapter().getCurrentPage().isVideoPage());
        player.pausePlayback();
        Bitmap frame = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(new String(new byte[64], StandardCharsets.UTF_8)
                + "@2012"), player.getAudio().getCurrentPosition() * 1000L, frame);

        ScreenCapture.requestCapture(player, bmp -> captured = bmp);
        OpenLesson.until(() -> captured != null);

        assertNotNull(captured);
        assertEquals(40, captured.getWidth());
        assertEquals(Color.BLUE, captured.getPixel(20, 15));
    }
}
