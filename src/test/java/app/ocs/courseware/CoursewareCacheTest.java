package app.ocs.courseware;

import static org.junit.Assert.assertEquals;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import app.player2.AppStart;
import app.ui.OpenLesson;
import stubserver.Store;

/** The v5 player's courseware: fetched and decrypted on the first open, from the cache on the next. */
@RunWith(RobolectricTestRunner.class)
// PlayerSettingsTest's process (its instrumentation config): no player another test left open
@Config(instrumentedPackages = "ocs.player.dialog")
public class CoursewareCacheTest {

    /** Courseware 500005 as the course outline opens it; the player, once its text element shows. */
    private static ActivityController<OCSPlayerActivity> open() throws Exception {
        ActivityController<OCSPlayerActivity> player = AppStart.openV5(500005);
        OpenLesson.until(() -> OpenLesson.textElementOf(player.get()) != null);
        return player;
    }

    @Test
    public void aSecondOpenOfAnUnchangedLessonShowsTheCachedCourseware() throws Exception {
        AppStart.start();
        Store store = AppStart.server().store();
        store.putFile("files/lesson-500005.json", "application/xml",
                OpenLesson.v5Lesson("", "One").getBytes(StandardCharsets.UTF_8));
        ActivityController<OCSPlayerActivity> first = open();
        assertEquals("One", OpenLesson.textElementOf(first.get()).getText().toString());
        first.get().finish();
        first.pause().stop().destroy();

        // the server's document changes but it still answers the same Last-Modified: the player
        // decrypts the copy it cached on the first open
        store.putFile("files/lesson-500005.json", "application/xml",
                OpenLesson.v5Lesson("", "Two").getBytes(StandardCharsets.UTF_8));
        ActivityController<OCSPlayerActivity> second = open();
        EleTextView text = OpenLesson.textElementOf(second.get());
        assertEquals("One", text.getText().toString());
        second.get().finish();
        second.pause().stop().destroy();
    }
}
