package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quavivik.ocs.player.media.OCSPlayerAudioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.config.LessonItem;
import app.player2.AppStart;
import app.player2.OcsPlayerLauncher;

/** An offline v3 lesson, licensed to the user, plays in the older player on its audio timeline. */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerActivityTest {
    private static final String LESSON = "<lesson versionCode=\"3\" versionName=\"3\" xmlVersion=\"THIRD\""
            + " media=\"AUDIO\" startStory=\"s1\"><story id=\"s1\">"
            + "<page id=\"p1\" number=\"1\" start=\"0\" end=\"5\"><layer id=\"l1\" base=\"true\">"
            + "<element id=\"e1\" type=\"txt\" text=\"Hello\" x=\"10\" y=\"20\" width=\"300\" height=\"40\"/>"
            + "</layer></page>"
            + "<page id=\"p2\" number=\"2\" start=\"5\" end=\"10\"><layer id=\"l2\" base=\"true\">"
            + "<element id=\"e2\" type=\"txt\" text=\"Goodbye\" x=\"10\" y=\"20\" width=\"300\" height=\"40\"/>"
            + "</layer></page></story></lesson>";

    private OCSPlayerAudioService service;

    /** Plays the licensed offline lesson 42 from the launcher, as the app's lists do. */
    private OCSPlayerActivity openPlayer() throws Exception {
        AppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "lessons/42");
        dir.mkdirs();
        Files.write(new File(dir, "index.xml").toPath(), LESSON.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "index.hjmp3").toPath(), new byte[64]);
        File trunk = new File(app.getFilesDir(), "trunk/10001");
        trunk.getParentFile().mkdirs();
        Files.write(trunk.toPath(), "42\n".getBytes(StandardCharsets.UTF_8));
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));

        LessonItem item = new LessonItem();
        item.mVersion = "3";
        item.mUserID = "10001";
        item.mLessonID = 42;
        item.mLessonName = "Lesson 42";
        item.mMediaType = LessonItem.MEDIA_TYPE_AUDIO;
        item.mMediaPath = dir.getPath();
        OcsPlayerLauncher.getInstance().playItem(item);
        Intent intent = AppStart.nextStarted();
        assertEquals(OCSPlayerActivity.class.getName(), intent.getComponent().getClassName());

        service = Robolectric.buildService(OCSPlayerAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OCSPlayerAudioService.class), service.onBind(null));
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !service.isPlaying(); i++) {
            AppStart.idle(20);
        }
        assertTrue(service.isPlaying());
        return activity;
    }

    @Test
    public void aLicensedOfflineLessonPlaysItsPagesOnTheAudioTimeline() throws Exception {
        OCSPlayerActivity activity = openPlayer();
        assertEquals(2, activity.getPagerAdapter().getCount());
        assertEquals(View.VISIBLE, activity.getPager().getVisibility());
        assertEquals(0, activity.getPager().getCurrentItem());

        service.seekTo(6000); // the timeline passes into page 2
        for (int i = 0; i < 10 && activity.getPager().getCurrentItem() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player's 1 s ticks
        }
        assertEquals(1, activity.getPager().getCurrentItem());
    }

    /** The player's receiver, registered once the media service is bound: an outgoing call pauses. */
    @Test
    public void anOutgoingCallPausesThePlayer() throws Exception {
        OCSPlayerActivity activity = openPlayer();
        activity.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
    }
}
