package com.quavivik.ocs.playv5.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.player2.AppStart;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.ui.OpenLesson;

/**
 * Lesson 10121 of the course outline (courseware 500003 of the stand-in server) in the v5 player:
 * the triggers of its first page and of that page's elements.
 */
@RunWith(RobolectricTestRunner.class)
// a lesson opened from the outline signs in, and the API clients keep the server they first read:
// each test in a sandbox of its own, as a fresh process (each leaves its player open, never closed
// and so never released: a third such player in one sandbox did not run its timed trigger)
public class LessonTriggersTest {

    /** The shown text element of the player with this text, or null. */
    private static EleTextView shown(OCSPlayerActivity player, String text) {
        for (EleTextView view : OpenLesson.viewsOf(player.getWindow().getDecorView(), EleTextView.class)) {
            if (view.isShown() && text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static OCSPlayerActivity open() throws Exception {
        AppStart.start();
        OCSPlayerActivity player = OpenLesson.fromOutline(101, 10121, "500003", "One to ten");
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isReady() && shown(player, "Check") != null);
        return player;
    }

    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.page.goto")
    public void clickingAnElementWithAGoToTriggerShowsThatPage() throws Exception {
        OCSPlayerActivity player = open();
        OCSPlayerCourseware pager = OpenLesson.viewOf(player.getWindow().getDecorView(), OCSPlayerCourseware.class);
        assertEquals(0, pager.getCurrentItem());
        OpenLesson.tap(shown(player, "Next page"), 1);
        OpenLesson.playUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());
    }

    /** The check's first case (answer == 1) is false and the second (answer == 2) true. */
    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.page.cases")
    public void onlyTheCaseWhoseExpressionHoldsRunsItsAction() throws Exception {
        OCSPlayerActivity player = open();
        EleTextView one = shown(player, "One");
        EleTextView two = shown(player, "Two");
        OpenLesson.tap(shown(player, "Check"), 1);
        OpenLesson.playUntil(() -> !two.isShown());
        assertFalse(two.isShown());
        assertTrue(one.isShown());
    }

    /** The word's own fade-in (an effect off the timeline) keeps it hidden until a click's CHANGE_VISIBILITY plays it. */
    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.page.effect")
    public void changeVisibilityShowsAnElementThroughItsEffect() throws Exception {
        OCSPlayerActivity player = open();
        assertNull(shown(player, "Faded in"));
        OpenLesson.tap(shown(player, "Show the word"), 1);
        OpenLesson.playUntil(() -> shown(player, "Faded in") != null && shown(player, "Faded in").getAlpha() == 1f);
        EleTextView word = shown(player, "Faded in");
        assertNotNull(word);
        assertEquals(1f, word.getAlpha(), 0f);
    }

    /** A case's SET_ELEMENT_PROPERTY of visibility, then its SHOW_LAYER. */
    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.page.property")
    public void aCaseGoesOnAfterSettingAnElementsVisibility() throws Exception {
        OCSPlayerActivity player = open();
        OpenLesson.tap(shown(player, "Hide and go on"), 1);
        OpenLesson.playUntil(() -> shown(player, "Went on") != null);
        assertNotNull(shown(player, "Went on"));
        assertNull(shown(player, "Hide and go on"));
    }

    /** The page's start trigger shows its hidden layer, and its trigger at five seconds hides it. */
    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.page.timed")
    public void thePagesStartAndTimedTriggersShowAndHideItsLayer() throws Exception {
        OCSPlayerActivity player = open();
        OpenLesson.playUntil(() -> shown(player, "Until five seconds") != null);
        assertNotNull(shown(player, "Until five seconds"));
        OpenLesson.playUntil(() -> shown(player, "Until five seconds") == null);
        assertNull(shown(player, "Until five seconds"));
        assertTrue(PlaybackController.getInstance().getCurrentPosition() >= 4700);
    }

    /** A case's condition on a text that holds quotes: the text reaches the condition's script as one string. */
    @Test
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.ui.page.quoted")
    public void aConditionOnATextWithQuotesHolds() throws Exception {
        AppStart.start();
        AppStart.server().store().putFile("files/lesson-500003.json", "application/xml", ("<lesson versionCode=\"0\""
                + " versionName=\"1.6\" xmlVersion=\"FIFTH\" media=\"OCS5\" startStory=\"s1\" width=\"1024\" height=\"768\">"
                + "<story id=\"s1\"><resource id=\"main\" start=\"0\" end=\"240\"/><page id=\"p1\" number=\"1\" start=\"0\""
                + " end=\"240\"><layer id=\"l1\" base=\"true\"><element id=\"q1\" type=\"txt\" text=\"Say &quot;hi&quot;\""
                + " x=\"100\" y=\"100\" width=\"300\" height=\"80\"/><element id=\"k1\" type=\"txt\" text=\"Check\" x=\"100\""
                + " y=\"250\" width=\"300\" height=\"80\"><trigger id=\"t3\" on=\"CLICK\"><case><expression op=\"==\">"
                + "<operand type=\"ELEMENT\" source=\"q1\" property=\"text\"/><operand type=\"VALUE\" value=\"'Say &quot;hi&quot;'\"/>"
                + "</expression><action type=\"SET_ELEMENT_PROPERTY\" target=\"a2\" targetProperty=\"visible\" value=\"false\"/>"
                + "</case></trigger></element><element id=\"a2\" type=\"txt\" text=\"Two\" x=\"750\" y=\"250\" width=\"200\""
                + " height=\"80\"/></layer></page></story></lesson>").getBytes(StandardCharsets.UTF_8));
        OCSPlayerActivity player = OpenLesson.fromOutline(101, 10121, "500003", "One to ten");
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isReady() && shown(player, "Check") != null);
        EleTextView two = shown(player, "Two");
        OpenLesson.tap(shown(player, "Check"), 1);
        OpenLesson.playUntil(() -> !two.isShown());
        assertFalse(two.isShown());
    }
}
