package app.player.trigger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ocs.parser.LessonParser;

/**
 * A page's state registry as a dynamic panel (EleDynamicPanelView) and its page (BasePageView) use
 * it; the stand-in lesson format has no dynamic panels, so no lesson the tests open reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TriggerActionRegistryTest {

    @Test
    public void aPanelsStateIsTheLastRecordedBeforeATimeAndASeekBackDropsLaterOnes() {
        // a page far past any playing position: every state is recorded at the page start
        LessonInfo lesson = LessonParser.parseLesson("<lesson versionCode=\"5\" startStory=\"s1\"><story id=\"s1\">"
                + "<page id=\"p1\" number=\"1\" start=\"5000\" end=\"5010\"/></story></lesson>");
        PageInfo page = lesson.getStoryInfoMap().get("s1").getPageList().get(0);
        TriggerActionRegistry registry = new TriggerActionRegistry(page);
        registry.registerTarget("panel", "normal");
        registry.addPendingActions();
        registry.addStateChange("panel", "pressed");
        registry.addStateChange("other", "ignored"); // never registered

        assertEquals(1, registry.getActionsFor(null, 5_000_001).size());
        assertEquals("pressed", registry.getActionsFor(null, 5_000_001).get(0).getStateName());
        assertNull(registry.getActionsFor(null, 5_000_000)); // nothing strictly before the page start

        registry.removeActionsAfter(4_999_999);
        assertNull(registry.getActionsFor(null, 5_000_001));
    }
}
