package app.player3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ocs.playv5.media.OCSPlayerService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import app.config.LessonItem;
import app.ocs.parser.LessonParser;
import app.player2.AppStart;
import app.player2.PlayerBusiness;
import app.player.listener2.PlayerStateDispatcher;
import app.player.trigger.ScreenAdapter;
import app.sdk.core.analytics.Analytics;
import app.lib.sdk.analytics.EventTracker;
import app.ui.OpenLesson;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;

/** The player's commands go to the v5 player service as intents; media commands need media. */
@RunWith(RobolectricTestRunner.class)
// a lesson opened from the outline signs in, and the API clients keep the server they first read:
// a sandbox of its own, as a fresh process
@Config(instrumentedPackages = "app.player3")
public class PlaybackControllerTest {

    @Test
    public void commandsReachThePlayerServiceAsIntents() throws Exception {
        AppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the start-up's own
        PlayerBusiness.getInstance().setLessonInfo(null);
        PlaybackController.getInstance().seekTo(6000, false); // no lesson: no media, nothing sent
        assertNull(shadowOf(app).getNextStartedService());

        PlaybackController.getInstance().sendPageForward(); // page turns are always sent
        Intent page = shadowOf(app).getNextStartedService();
        assertEquals(OCSPlayerService.class.getName(), page.getComponent().getClassName());
        assertEquals("com.quavivik.ocs.player.lib.ACTION_PLAYER", page.getStringExtra("TYPE"));
        assertEquals("PAGE_FORWARD", page.getStringExtra("VALUE"));

        LessonItem item = new LessonItem(); // an offline v3 lesson, as the launcher hands it on
        item.mMediaPath = app.getFilesDir().getPath();
        PlayerBusiness.getInstance().setLessonList(Collections.singletonList(item));
        PlayerBusiness.getInstance().setListIndex(0);
        PlayerBusiness.getInstance().setLessonInfo(LessonParser.parseLesson(
                "<lesson versionCode=\"3\" xmlVersion=\"THIRD\" media=\"AUDIO\" startStory=\"s1\"><story id=\"s1\">"
                        + "<page id=\"p1\" number=\"1\" start=\"0\" end=\"10\"/></story></lesson>"));
        PlaybackController.getInstance().seekTo(6000, false);
        Intent seek = shadowOf(app).getNextStartedService();
        assertEquals("PLAY_SEEK", seek.getStringExtra("VALUE"));
        Bundle data = seek.getBundleExtra("EXTRA_KEY");
        assertEquals(6000, data.getInt("EXTRA_PLAYING_POSITION"));
        assertFalse(data.getBoolean("EXTRA_IS_PLAING", true));
        PlayerBusiness.getInstance().setLessonInfo(null);
    }

    /**
     * An open v5 lesson: its text is laid out at ScreenAdapter's scale, and a seek goes through
     * the player service's engine, whose PlayerStateDispatcher tells the player view, which
     * reports it (OcsReporter).
     */
    @Test
    public void anOpenV5LessonIsScaledAndItsSeekDispatchedAndReported() throws Exception {
        AppStart.start();
        AppStart.server().store().putFile("files/lesson-500002.json", "application/xml",
                OpenLesson.v5Lesson("", "Say").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        java.util.List<Object[]> events = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        Analytics.getInstance().setEventTracker((EventTracker) java.lang.reflect.Proxy.newProxyInstance(
                EventTracker.class.getClassLoader(), new Class<?>[]{EventTracker.class}, (proxy, method, args) -> {
                    if (method.getName().equals("trackLabeledEvent")) {
                        events.add(args);
                    }
                    return null;
                }));
        try {
            OCSPlayerActivity player = OpenLesson.fromOutline(101, 10112, "500002", "Say your name");
            EleTextView[] text = new EleTextView[1];
            OpenLesson.until(() -> (text[0] = OpenLesson.textElementOf(player)) != null);
            android.view.ViewGroup.MarginLayoutParams place = (android.view.ViewGroup.MarginLayoutParams) text[0].getLayoutParams();
            assertEquals(Math.round(100 * ScreenAdapter.getScale()), place.leftMargin);
            assertEquals(Math.round(400 * ScreenAdapter.getScale()), place.width);
            assertTrue(ScreenAdapter.getScale() != 1f); // the player's size against the lesson's: scaled

            OpenLesson.until(() -> PlaybackController.getInstance().isPlaying());
            assertTrue(PlayerStateDispatcher.getInstance().observers.contains(OpenLesson.viewOf(
                    player.getWindow().getDecorView(), com.quavivik.ocs.playv5.widget.OCSPlayerView.class)));
            PlaybackController.getInstance().seekTo(3000, true);
            String[] seek = new String[1];
            OpenLesson.until(() -> (seek[0] = seekReport(events)) != null);
            assertTrue(String.valueOf(seek[0]), String.valueOf(seek[0]).contains("\"currentTime\":\"3000\""));
        } finally {
            Analytics.getInstance().setEventTracker(null);
        }
    }

    /** The JSON of the first seek report (event 10000113), or null. */
    private static String seekReport(java.util.List<Object[]> events) {
        synchronized (events) {
            for (Object[] event : events) {
                if ("10000113".equals(event[0])) {
                    return String.valueOf(event[5]);
                }
            }
        }
        return null;
    }
}
