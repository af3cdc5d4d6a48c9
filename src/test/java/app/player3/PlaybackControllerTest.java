package app.player3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.ocs.playv5.media.OCSPlayerService;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.LessonItem;
import app.ocs.parser.LessonParser;
import app.player2.AppStart;
import app.player2.PlayerBusiness;

/** The player's commands go to the v5 player service as intents; media commands need media. */
@RunWith(RobolectricTestRunner.class)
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
}
