package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ele.EleFillItemView;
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

/** Lesson 10112 of the course outline (courseware 500002 of the stand-in server): its fill question. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) and the player's lesson state are once per process: a sandbox of its own,
// as a fresh process.
@Config(instrumentedPackages = "com.quavivik.ocs.player.ui.ele")
public class EleQuestionFillViewTest {
    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void aWrongBlankIsMarkedAndARightOneAccepted() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.fromOutline(101, 10112, "500002", "Say your name");
        OpenLesson.playUntil(() -> OpenLesson.viewsOf(player.getWindow().getDecorView(), EleFillItemView.class).size() == 2);
        EleQuestionFillView question = OpenLesson.viewOf(player.getWindow().getDecorView(), EleQuestionFillView.class);
        List<EleFillItemView> blanks = OpenLesson.viewsOf(question, EleFillItemView.class);
        assertEquals(2, blanks.size());

        // the answer is "Anna|Smith"
        ((EditText) blanks.get(0).findViewById(R.id.myTxt)).setText("Bob");
        ((EditText) blanks.get(1).findViewById(R.id.myTxt)).setText("Smith");
        question.findViewById(R.id.btnSumbit).performClick();
        assertTrue(blanks.get(0).findViewById(R.id.imgWrong).isShown());
        assertFalse(blanks.get(0).findViewById(R.id.imgRight).isShown());
        assertTrue(blanks.get(1).findViewById(R.id.imgRight).isShown());
        assertEquals("Bob|Smith", PracticeProgress.getInstance().getUserAnswer("q-500002-1"));
    }

    /** The last blank left empty: the question is not counted right. */
    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.ele.empty")
    public void aBlankLeftEmptyIsNotCountedRight() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.fromOutline(101, 10112, "500002", "Say your name");
        OpenLesson.playUntil(() -> OpenLesson.viewsOf(player.getWindow().getDecorView(), EleFillItemView.class).size() == 2);
        EleQuestionFillView question = OpenLesson.viewOf(player.getWindow().getDecorView(), EleQuestionFillView.class);
        ((EditText) OpenLesson.viewsOf(question, EleFillItemView.class).get(0).findViewById(R.id.myTxt)).setText("Anna");
        question.findViewById(R.id.btnSumbit).performClick();
        assertEquals(0, PracticeProgress.getInstance().getCorrectCount());
    }
}
