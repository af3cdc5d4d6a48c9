package app.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quavivik.trunk.TrunkFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.LessonItem;
import app.constant.ActionConstants;
import app.ocs.courseware.CoursewareDecryptor;
import app.player.dialog.QuestionAlertDialog;
import app.player.media.OcsPlayer;
import app.player3.PlaybackController;
import app.ui.OpenLesson;
import com.quavivik.ocs.player.R;
import sdk.player.PlayerManager;

/** The app's start (splash, agreement) readies the player SDK; the course screens' launch opens a player. */
@RunWith(RobolectricTestRunner.class)
// a process of its own (a distinct instrumentation config), so that the app's start-up runs here
@Config(instrumentedPackages = "app.player2")
public class OcsPlayerLauncherTest {
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        base = AppStart.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void anOnlineLessonOpensTheV5PlayerWithItsExtras() throws Exception {
        assertSame(app, PlayerManager.getInstance().getContext());
        assertEquals(base + "courseware", CoursewareDecryptor.getInstance().getHost2());

        // as the course outline's lesson click builds it
        LessonItem item = new LessonItem();
        item.mIsOnline = true;
        item.mVersion = "5";
        item.mLessonID = 500001;
        PlayerViewConfig config = new PlayerViewConfig();
        config.isShowFullScreenBtn = false;
        OcsPlayerLauncher.getInstance().setKeepAlive(true)
                .playItemWithCallbacks(item, new OcsPlayerListener(), config);

        Intent started = AppStart.nextStarted();
        assertEquals(com.quavivik.ocs.playv5.OCSPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(((PlayerViewConfig) started.getSerializableExtra(ActionConstants.CONFIG_CALLBACK_KEY)).isShowFullScreenBtn);
        assertNotNull(started.getSerializableExtra(ActionConstants.CALLBACK_KEY));
        assertTrue(started.getBooleanExtra(ActionConstants.PLAYER_BACKGROUND_KEY, false));
        assertEquals(item.mLessonID, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
    }

    @Test
    public void anUnlicensedOfflineLessonReportsThePermissionError() throws Exception {
        LessonItem item = new LessonItem();
        item.mVersion = "3";
        item.mUserID = "10001";
        item.mLessonID = 42;
        item.mMediaPath = app.getFilesDir().getPath();
        final AtomicInteger code = new AtomicInteger();
        OcsPlayerLauncher.getInstance().playItemWithListener(item, new OcsPlayerListener() {
            @Override
            public void onError(LessonItem ocsItem, int errorCode, String message) {
                code.set(errorCode);
            }
        });
        for (int i = 0; i < 100 && code.get() == 0; i++) {
            AppStart.idle(20);
        }
        assertEquals(TrunkFileUtils.ERROR_NO_TRUNK, code.get());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** Courseware of the server as a lesson list holds it for user 10001, with a sign the server issued. */
    private static LessonItem online(long coursewareId, String name) {
        LessonItem item = new LessonItem();
        item.mIsOnline = true;
        item.mVersion = "5";
        item.mUserID = "10001";
        item.mLessonID = coursewareId;
        item.mLessonName = name;
        item.mXUserSign = AppStart.server().store().issueUserSign("10001", "" + coursewareId);
        item.mXTenantID = "1";
        return item;
    }

    @Test
    public void aListsFirstLessonEndsOnTheNextLessonPromptWhoseConfirmOpensTheSecond() throws Exception {
        AppStart.server().store().putFile("files/lesson-500002.json", "application/xml",
                OpenLesson.v5Lesson("", "Say your name").getBytes(StandardCharsets.UTF_8));
        PlayerBusiness.getInstance().release(); // no lesson left open by an earlier test
        OcsPlayerLauncher.getInstance().playList(Arrays.asList(online(500001, "Hello and goodbye"),
                online(500002, "Say your name")), 0);
        com.quavivik.ocs.playv5.OCSPlayerActivity player = Robolectric.buildActivity(
                com.quavivik.ocs.playv5.OCSPlayerActivity.class, AppStart.nextStarted()).setup().get();
        OpenLesson.until(() -> OpenLesson.textElementOf(player) != null);
        assertEquals("Hello!", OpenLesson.textElementOf(player).getText().toString());

        // near the end of the first lesson's last page
        PlaybackController.getInstance().seekTo(598000, true);
        String prompt = player.getString(R.string.ocs_continue_to_next);
        OpenLesson.playUntil(() -> ShadowDialog.getLatestDialog() instanceof QuestionAlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && prompt.equals(((QuestionAlertDialog) ShadowDialog.getLatestDialog()).firstDescriptionView.getText().toString()));
        QuestionAlertDialog next = (QuestionAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        assertEquals(prompt, next.firstDescriptionView.getText().toString());
        assertEquals(500001, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);

        OcsPlayer first = PlaybackController.getInstance().getPlayer();
        next.rightButton.performClick();
        // the second lesson decrypted, parsed and playing in a player of its own
        OpenLesson.until(() -> PlaybackController.getInstance().getPlayer() != first && PlaybackController.getInstance().isPlaying());
        assertTrue(PlaybackController.getInstance().isPlaying());
        assertEquals(500002, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
        assertEquals(1, PlayerBusiness.getInstance().getPageCount());
        assertEquals("Say your name", PlayerBusiness.getInstance().getPage(0).getSlideListInfo().get(0)
                .getElementListInfo().get(0).getTxt().getContent());
        // its page shows in the player box
        OpenLesson.until(() -> OpenLesson.textElementOf(player) != null && OpenLesson.textElementOf(player).isShown()
                && "Say your name".equals(OpenLesson.textElementOf(player).getText().toString()));
        assertNotNull(OpenLesson.textElementOf(player));
        assertTrue(OpenLesson.textElementOf(player).isShown());
        assertEquals("Say your name", OpenLesson.textElementOf(player).getText().toString());
    }
}
