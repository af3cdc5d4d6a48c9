package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.LessonItem;
import app.core.SdkConfig;
import app.player2.OcsPlayerLauncher;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;

/**
 * Opens a lesson in the player as the app's lesson lists do, once the app has started (AppStart):
 * a licensed offline v3 lesson of the user's in the older OCSPlayerActivity, playing.
 */
final class OpenLesson {
    private OpenLesson() {
    }

    /** Runs the main looper until the condition holds (at most 5 s). */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lesson 42 (the given lesson file, with its audio and the user's licence) in the older player. */
    static OCSPlayerActivity inOlderPlayer(String lessonXml) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (PlayerManager.getInstance().getContext() != app) {
            // the start-up ran for an earlier test's application: its player step, for this one
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        }
        File dir = new File(app.getFilesDir(), "lessons/42");
        dir.mkdirs();
        Files.write(new File(dir, "index.xml").toPath(), lessonXml.getBytes(StandardCharsets.UTF_8));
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
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(OCSPlayerActivity.class.getName(), started[0].getComponent().getClassName());

        OCSPlayerAudioService service = Robolectric.buildService(OCSPlayerAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OCSPlayerAudioService.class), service.onBind(null));
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class, started[0]).setup().get();
        until(service::isPlaying);
        assertTrue(service.isPlaying());
        return activity;
    }
}
