package app.dragdrop;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ocs.playv5.model.OCSExerciseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import app.config.LessonItem;
import app.player.trigger.CacheUtil;
import app.player2.AppStart;
import app.player2.PlayerBusiness;
import app.util.JsonUtils;

/**
 * DragDropController, which no lesson of the parser stand-in's format reaches (it has no drag-drop
 * exercises, and a page is reset only by a trigger): a page's reset clears the exercise results
 * kept for that page, as BasePageView's reset calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class DragDropControllerTest {

    @Test
    public void resettingAPageClearsOnlyThatPagesKeptExerciseResults() throws Exception {
        AppStart.start();
        LessonItem lesson = new LessonItem();
        lesson.mUserID = "10001";
        lesson.mLessonID = 77;
        PlayerBusiness.getInstance().setLessonList(Collections.singletonList(lesson));
        PlayerBusiness.getInstance().setListIndex(0);
        Map<String, OCSExerciseResult> kept = new TreeMap<>(); // as submit keeps them: page _ exercise
        kept.put("p1" + DragDropController.SEPARATOR + "x1", new OCSExerciseResult());
        kept.put("p2" + DragDropController.SEPARATOR + "x1", new OCSExerciseResult());
        CacheUtil.putString(PlayerBusiness.getInstance().getExerciseCacheKey(), JsonUtils.toJson(kept));

        DragDropController.clearExerciseResults("p1");
        Map<String, OCSExerciseResult> left = JsonUtils.fromJson(CacheUtil.getString(
                PlayerBusiness.getInstance().getExerciseCacheKey(), ""),
                new TypeToken<Map<String, OCSExerciseResult>>() { }.getType());
        assertEquals(Collections.singleton("p2_x1"), left.keySet());
        PlayerBusiness.getInstance().release(); // as a closed player leaves it, for the next test here
    }
}
