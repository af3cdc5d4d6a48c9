package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;


/**
 * The player's helpers as the player's views call them once the app has started (its start-up
 * sets up the player SDK, whose context PreferenceUtils keeps).
 */
@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "app.ui")
public class PlayerHelpersTest {

    @Rule
    public final AppStart start = new AppStart();

    private final List<String> heard = new ArrayList<>();

    private Application startPlayer() throws Exception {
        start.start();
        return RuntimeEnvironment.getApplication();
    }

    private void loadWatermark(Application app, String lessonId) throws InterruptedException {
        int before = heard.size();
        WatermarkLoader.loadWatermark(app, lessonId, new WatermarkLoader.WatermarkCallback() {
            @Override
            public void onSuccess(String url) {
                heard.add(url);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                heard.add("fail " + errCode);
            }
        });
        for (int i = 0; i < 100 && heard.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void aLessonsWatermarkComesFromTheServerThenFromTheCache() throws Exception {
        Application app = startPlayer();
        String base = start.server.baseUrl();
        loadWatermark(app, "10111");
        assertEquals(List.of(base + "files/watermark-10111.png"), heard);

        start.server.stop();
        loadWatermark(app, "10111");
        assertEquals(base + "files/watermark-10111.png", heard.get(1));
    }

    @Test
    public void aLessonWithNoWatermarkFailsWithNoImage() throws Exception {
        Application app = startPlayer();
        loadWatermark(app, "10112");
        assertEquals(List.of("fail -97"), heard);
    }

    @Test
    public void theSatisfactionCheckAsksTheServerAndKeepsAnEvaluatedAnswer() throws Exception {
        startPlayer();
        assertEquals(SatisfactionApi.STATUS_UNKNOWN, SatisfactionApi.getEvaluateStatus("10001", "9003", "10112"));
        assertTrue(SatisfactionApi.isEvaluationRequired("10001", "9003", "10112"));
        assertEquals(SatisfactionApi.STATUS_EVALUATED, SatisfactionApi.getEvaluateStatus("10001", "9003", "10112"));

        assertFalse(SatisfactionApi.queryEvaluationResult("10001", "9003", "10111"));
        assertFalse(SatisfactionApi.isEvaluationRequired("10001", "9003", "10111"));
        assertEquals(SatisfactionApi.STATUS_NOT_EVALUATED, SatisfactionApi.getEvaluateStatus("10001", "9003", "10111"));

        start.server.stop();
        // only a kept "evaluated" answer spares the request; with no server the check says true
        assertTrue(SatisfactionApi.isEvaluationRequired("10001", "9003", "10112"));
        assertTrue(SatisfactionApi.isEvaluationRequired("10001", "9003", "10111"));
        assertTrue(SatisfactionApi.getEvaluationPageUrl("10001", "9003", "10111").endsWith("survey/satisfaction/evaluation?platform=8&isShowClassInfo=false&locationId=0&scene=2&triggerType=0&classId=9003&lessonId=10111"));
    }
}
