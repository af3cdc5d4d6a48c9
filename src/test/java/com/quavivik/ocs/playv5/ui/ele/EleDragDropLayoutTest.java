package com.quavivik.ocs.playv5.ui.ele;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.DragEvent;
import android.view.View;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.page.OCSLayerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import app.dragdrop.DragDropController;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.ui.AppStart;
import app.ui.OpenLesson;

/** Lesson 10112 of the course outline (courseware 500002 of the stand-in server): its drag-drop page. */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) and the player's lesson state are once per process: a sandbox of its own,
// as a fresh process.
@Config(instrumentedPackages = "app.dragdrop")
public class EleDragDropLayoutTest {
    @Rule
    public final AppStart start = new AppStart();

    /** The system's drag of the element onto the drop area: started, moved, dropped, ended. */
    private static void drag(View element, EleDragDropLayout area) {
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            float at = action == DragEvent.ACTION_DRAG_STARTED ? 0 : 40;
            area.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(at).setY(at)
                    .setLocalState(element).build());
        }
    }

    private static View element(OCSPlayerActivity player, String id) {
        for (EleTextView text : OpenLesson.viewsOf(player.getWindow().getDecorView(), EleTextView.class)) {
            if (id.equals(text.getViewId())) return text;
        }
        return null;
    }

    @Test
    public void aWrongWordReboundsAndTheRightOneIsAcceptedAndSubmitted() throws Exception {
        start.start();
        OCSPlayerActivity player = OpenLesson.fromOutline(101, 10112, "500002", "Say your name");
        // the player takes a seek once its media plays
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isReady());
        PlaybackController.getInstance().seekTo(241000, true);
        OpenLesson.playUntil(() -> PlayerBusiness.getInstance().getCurrentPageIndex() == 1
                && OpenLesson.viewOf(player.getWindow().getDecorView(), EleDragDropLayout.class) != null);
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());
        EleDragDropLayout area = OpenLesson.viewOf(player.getWindow().getDecorView(), EleDragDropLayout.class);
        DragDropController exercise = ((OCSLayerView) area.getParent()).getExercisePresenter();

        // "Friday." is not the answer: the area sends it back
        View wrong = element(player, "a2");
        drag(wrong, area);
        assertEquals(0, area.getChildCount());
        assertTrue(wrong.isShown());
        assertTrue(exercise.isEnabled());

        // "Tom." fills the area, which submits the exercise as answered right
        View right = element(player, "a1");
        drag(right, area);
        assertEquals(1, area.getChildCount());
        assertSame(right, area.getChildAt(0));
        assertFalse(exercise.isEnabled());
        assertEquals("true", exercise.getResultText("result"));
    }
}
