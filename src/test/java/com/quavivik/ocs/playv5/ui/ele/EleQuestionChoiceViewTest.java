package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.player.progress.PracticeProgress;
import app.ui.AppStart;
import app.ui.OpenLesson;

/** Lesson 10211 of the course outline (courseware 500004 of the stand-in server): its question page. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) and the player's lesson state are once per process: a sandbox of its own,
// as a fresh process.
@Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.ele")
public class EleQuestionChoiceViewTest {
    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void aWrongChoiceMarksTheRightOption() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.fromOutline(102, 10211, "500004", "Subject lines");
        OpenLesson.playUntil(() -> OpenLesson.viewsOf(player.getWindow().getDecorView(), EleChoiceItemView.class).size() == 2);
        List<EleChoiceItemView> options = OpenLesson.viewsOf(player.getWindow().getDecorView(), EleChoiceItemView.class);
        assertEquals(2, options.size());

        options.get(0).findViewById(R.id.txtOption).performClick(); // "Hi"; the answer is the second
        assertTrue(options.get(0).wrongImage.isShown());
        assertTrue(options.get(1).getRightImageView().isShown());
        assertEquals("0", PracticeProgress.getInstance().getUserAnswer("q-500004-1"));
    }
}
