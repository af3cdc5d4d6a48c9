package com.quavivik.ocs.playv5;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import com.mitalia.classx.Session;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.media.OCSVideoView;
import com.quavivik.ocs.playv5.widget.OCSEvaluateResultView;
import com.quavivik.ocs.playv5.widget.OCSPlayerView;
import com.quavivik.ocs.playv5.widget.WatermarkView;
import com.quavivik.ocs.playv5.ui.ele.EleAudioView;
import com.quavivik.ocs.playv5.ui.ele.EleCheckBox;
import com.quavivik.ocs.playv5.ui.ele.EleEditText;
import com.quavivik.ocs.playv5.ui.ele.EleEvaluate;
import com.quavivik.ocs.playv5.ui.ele.EleGroupView;
import com.quavivik.ocs.playv5.ui.ele.ElePicView;
import com.quavivik.ocs.playv5.ui.ele.EleVideoView;
import com.quavivik.ocs.playv5.ui.ele.WhiteBoardView;
import com.quavivik.ocs.playv5.ui.page.BasePageView;
import com.quavivik.ocs.playv5.ui.page.OCSPlayerCourseware;
import app.config.LessonItem;
import app.course.upload.StudyRecordUploader;
import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import app.player2.OcsPlayerLauncher;
import app.player.dialog.QuestionAlertDialog;
import ocs.player.dialog.FeedbackDialog;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.player.trigger.BarrageManager;
import app.recorder.VoiceRecorder;
import app.player2.PlayerViewConfig;
import app.session.UserManager;
import app.ui.OpenLesson;
import app.core.SdkConfig;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;
import stubserver.StubServer;

/** The v5 player as the course outline opens it: signed-in user, stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The start-up and the account and player SDKs it starts are once per process: a sandbox of its own
// (a distinct instrumentation config) keeps them from the other tests, as a fresh process would.
@Config(instrumentedPackages = "com.quavivik.ocs.playv5")
public class OCSPlayerActivityTest {
    /** One port for the whole run: the app's API clients keep the base URL they first read. */
    private static int port;
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start(port);
        port = Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"));
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        if (AppInitializer.INSTANCE.getInitialized()) {
            // the start-up runs once per process: this test's fresh application gets the player SDK it starts
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
            SdkConfig.getInstance().setApplication(app); // and its configuration (orientation) is this one's
        }
        AppInitializer.INSTANCE.initialize(app);
        Session.signIn("alice", "alice-pass"); // the login page's sign-in, on this test's server
    }

    @After
    public void tearDown() {
        // the player a test leaves open lets its lesson go, as closing it does before the outline opens another
        PlayerBusiness.getInstance().release();
        server.stop();
    }

    /** Runs the main looper; the player service runs the commands the player sends it, as the system would. */
    private void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
                if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                    Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
                }
            }
        }
    }

    /** Whether a view of the tree shown on screen has a text that starts with this one. */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** What the course outline's unit list does for a lesson with no class schedule; the player it opens. */
    private ActivityController<OCSPlayerActivity> openFromOutline(String userSign) throws Exception {
        return openFromOutline(userSign, 0);
    }

    /** The same, for a lesson item that names its barrages. */
    private ActivityController<OCSPlayerActivity> openFromOutline(String userSign, long barrageId) throws Exception {
        LessonItem lessonItem = outlineItem(500001L, "Hello and goodbye");
        lessonItem.mXUserSign = userSign;
        lessonItem.mBarrageBusinessId = barrageId;
        return open(lessonItem, 101, 10111);
    }

    /** The outline's item for a courseware. */
    private static LessonItem outlineItem(long ocsId, String name) {
        LessonItem lessonItem = new LessonItem();
        lessonItem.mIsOnline = true;
        lessonItem.mXTenantID = UserManager.INSTANCE.getUserId();
        lessonItem.mVersion = "5";
        lessonItem.mUserID = "" + UserManager.INSTANCE.getLoginTime();
        lessonItem.mLessonName = name;
        lessonItem.mLessonID = ocsId;
        return lessonItem;
    }

    /** What the outline's unit list does with the item of this lesson of the course; the player it opens. */
    private ActivityController<OCSPlayerActivity> open(LessonItem lessonItem, int courseId, int lessonId) throws Exception {
        Intent intent = launch(lessonItem, courseId, lessonId);
        assertEquals(OCSPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OCSPlayerActivity> controller = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup();
        idle(3000);
        return controller;
    }

    /** The outline's call to the launcher; the intent it starts. */
    private Intent launch(LessonItem lessonItem, int courseId, int lessonId) throws Exception {
        PlayerViewConfig config = new PlayerViewConfig();
        config.isShowFullScreenBtn = false;
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(lessonItem,
                new StudyRecordUploader(lessonId, "" + lessonItem.mLessonID, courseId, null), config);
        idle(300);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void outlineLessonOpensDecryptsAndShowsItsFirstPage() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();

        // signed, fetched, decrypted and parsed: two pages, the first shown, the lesson playing
        assertEquals(2, PlayerBusiness.getInstance().getPageCount());
        assertTrue(showsText(activity.findViewById(R.id.ocsplayer_view), "Hello!"));
        assertTrue(PlaybackController.getInstance().isPlaying());
        assertEquals(0, PlayerBusiness.getInstance().getCurrentPageIndex());
        // in a format version this player reads (1.6, code 0): neither the upgrade nor the tips dialog
        OCSPlayerView player = activity.findViewById(R.id.ocsplayer_view);
        assertNull(player.upgradeDialog);
        assertNull(player.lightTipsDialog);
    }

    /**
     * Moves the main looper's clock on in steps of 100 ms (the player's clock), running the
     * service's commands, until the condition holds or 20 s of it have passed.
     */
    private void playUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idle(10);
        }
    }

    /** The first view of this class in the tree, or null. */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aTapOnTheLessonShowsTheControlsWhosePauseButtonPauses() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();
        View controls = activity.findViewById(R.id.rl_control_container);
        // playing, the controls hide themselves after a while
        playUntil(() -> !controls.isShown());
        assertFalse(controls.isShown());

        tapTheLesson(activity);
        playUntil(controls::isShown);
        assertTrue(controls.isShown());

        View pause = activity.findViewById(R.id.iv_portrait_pause);
        assertTrue(pause.isShown());
        pause.performClick();
        playUntil(() -> !PlaybackController.getInstance().isPlaying());
        assertFalse(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void aDoubleTapOnTheLessonPausesIt() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();
        playUntil(() -> PlaybackController.getInstance().isPlaying());
        View lesson = activity.findViewById(R.id.ocsplayer_view);
        endFades(lesson);
        OpenLesson.tap(lesson, 2);
        OpenLesson.until(() -> !PlaybackController.getInstance().isPlaying());
        assertFalse(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void theLessonEndPinsTheBarAtTheEndAndPlayStartsTheLessonAgain() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();
        SeekBar bar = activity.findViewById(R.id.seek_bar);
        // near the end of the last page
        PlaybackController.getInstance().seekTo(598000, true);
        playUntil(() -> bar.getMax() > 0 && bar.getProgress() == bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());

        activity.findViewById(R.id.iv_portrait_play).performClick();
        playUntil(() -> PlayerBusiness.getInstance().getCurrentPageIndex() == 0 && PlaybackController.getInstance().isPlaying());
        // from the start of the lesson
        assertEquals(0, PlayerBusiness.getInstance().getCurrentPageIndex());
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void theFirstPageShowsItsElementsOfEachKind() throws Exception {
        View lesson = openFromOutline(null).get().findViewById(R.id.ocsplayer_view);

        assertNotNull(find(lesson, ElePicView.class));
        assertNotNull(find(lesson, EleAudioView.class));
        assertNotNull(find(lesson, EleVideoView.class));
        assertNotNull(find(lesson, EleEvaluate.class));
        // the group holds its members: the input text with its text, the check box
        EleGroupView group = find(lesson, EleGroupView.class);
        assertEquals("Your name", find(group, EleEditText.class).getText().toString());
        assertNotNull(find(group, EleCheckBox.class));
    }

    @Test
    public void theOralElementRecordsAndShowsTheServersScore() throws Exception {
        View lesson = openFromOutline(null).get().findViewById(R.id.ocsplayer_view);
        EleEvaluate oral = find(lesson, EleEvaluate.class);
        answerAloud(oral);

        // uploaded and scored: integrity 50, fluency 100, pronunciation 75, so 75
        playUntil(() -> find(lesson, OCSEvaluateResultView.class) != null);
        TextView score = find(lesson, OCSEvaluateResultView.class).findViewById(R.id.tv_score);
        assertEquals("75", score.getText().toString());
        assertEquals(75.0, oral.getEvaluationData().getScore(), 0.01);
    }

    @Test
    public void theOralResultColoursEachScoredWordOfItsText() throws Exception {
        // courseware 500003 (lesson 10121), its oral element's text two words, in a copy of another user's
        Session.signIn("lee", "lee-pass");
        server.store().putFile("files/lesson-500003.json", "application/xml", OpenLesson.v5Lesson("", "Greetings")
                .replace("</layer>", "<element id=\"o1\" type=\"oralControl\" text=\"Good morning\" x=\"100\" y=\"300\""
                        + " width=\"300\" height=\"80\"/></layer>").getBytes(UTF_8));
        View lesson = open(outlineItem(500003L, "One to ten"), 101, 10121).get().findViewById(R.id.ocsplayer_view);
        answerAloud(find(lesson, EleEvaluate.class));
        playUntil(() -> find(lesson, OCSEvaluateResultView.class) != null);

        // the server scores each word 10: both words, and only they, take the score colour
        Spanned text = (Spanned) ((TextView) find(lesson, OCSEvaluateResultView.class).findViewById(R.id.tv_text)).getText();
        java.util.List<String> coloured = new ArrayList<>();
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            coloured.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        assertEquals(java.util.Arrays.asList("Good", "morning"), coloured);
    }

    /** A tap records; the microphone's bytes reach the recording's file; a second tap stops and uploads. */
    private void answerAloud(EleEvaluate oral) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        oral.findViewById(R.id.fl_btn).performClick();
        playUntil(oral::isRecording);
        VoiceRecorder recorder = BarrageManager.getInstance().getRecorder();
        assertTrue(recorder.hasPendingRecord());
        byte[] voice = new byte[4000]; // half the bytes the server counts a word's full answer
        for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i % 2);
        Files.write(Paths.get(recorder.getPath()), voice);
        oral.findViewById(R.id.fl_btn).performClick();
    }

    @Test
    public void eachOfAPagesTwoOralElementsIsScored() throws Exception {
        // another user, whose copy of the courseware (its cache is the user's) none of the other tests made
        Session.signIn("lee", "lee-pass");
        server.store().putFile("files/lesson-500001.json", "application/xml", OpenLesson.v5Lesson("", "Say both")
                .replace("</layer>", "<element id=\"o1\" type=\"oralControl\" text=\"Hello\" x=\"100\" y=\"300\""
                        + " width=\"300\" height=\"80\"/><element id=\"o2\" type=\"oralControl\" text=\"Goodbye\""
                        + " x=\"100\" y=\"500\" width=\"300\" height=\"80\"/></layer>").getBytes(UTF_8));
        View lesson = openFromOutline(null).get().findViewById(R.id.ocsplayer_view);
        EleEvaluate first = find(lesson, EleEvaluate.class);
        ViewGroup parent = (ViewGroup) first.getParent();
        EleEvaluate second = (EleEvaluate) parent.getChildAt(parent.indexOfChild(first) + 1);
        answerAloud(first);
        playUntil(() -> find(lesson, OCSEvaluateResultView.class) != null);
        find(lesson, OCSEvaluateResultView.class).findViewById(R.id.imv_close).performClick();

        // the second, told after the first's score: recorded, stopped, uploaded and scored
        answerAloud(second);
        playUntil(() -> second.getEvaluationData() != null);
        assertFalse(second.isRecording());
        assertNotNull(second.getEvaluationData());
    }

    @Test
    public void closingTheOralResultShowsItsScoreOnTheElement() throws Exception {
        View lesson = openFromOutline(null).get().findViewById(R.id.ocsplayer_view);
        EleEvaluate oral = find(lesson, EleEvaluate.class);
        answerAloud(oral);
        playUntil(() -> find(lesson, OCSEvaluateResultView.class) != null);
        OCSEvaluateResultView result = find(lesson, OCSEvaluateResultView.class);
        TextView onElement = oral.findViewById(R.id.tv_score);
        assertEquals(View.GONE, onElement.getVisibility());

        // the close dispatches the completion (CompletionDispatcher) to the element, which shows the score
        result.findViewById(R.id.imv_close).performClick();
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(View.VISIBLE, onElement.getVisibility());
        assertEquals("75", onElement.getText().toString());
    }

    @Test
    public void theLessonsBarragesShowOverIt() throws Exception {
        // a barrage another learner left at 2 s of the lesson
        JsonObject row = new JsonObject();
        row.addProperty("id", 1L);
        row.addProperty("barrageId", "500001");
        row.addProperty("userId", "10002");
        row.addProperty("appearanceAt", 2000L);
        row.addProperty("createdAt", 1L);
        row.addProperty("content", "Nice lesson");
        row.addProperty("color", 0xFFFFFFL);
        row.addProperty("fontSize", 25);
        server.store().table("barrages").add(row);

        LMSBulletHellView barrages = openFromOutline(null, 500001L).get().findViewById(R.id.bullet_hell);
        playUntil(() -> barrages.isPrepared() && !barrages.getDanmakuList().isEmpty());
        assertEquals("Nice lesson", String.valueOf(barrages.getDanmakuList().get(0).text));
        assertTrue(barrages.isShown());

        // the player view's hide and show (no button of the v5 overlay calls them)
        OCSPlayerView player = (OCSPlayerView) barrages.getRootView().findViewById(R.id.ocsplayer_view);
        player.hideBarrage();
        assertFalse(barrages.isShown());
        player.showBarrage();
        assertTrue(barrages.isShown());
    }

    /** Takes the ended fades off the views, as a device's next frame does (Robolectric keeps them, and touches with them). */
    private static void endFades(View v) {
        v.clearAnimation();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            endFades(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A finger's tap in the middle of the lesson, where no element is. */
    private void tapTheLesson(OCSPlayerActivity activity) throws InterruptedException {
        View lesson = activity.findViewById(R.id.ocsplayer_view);
        endFades(lesson);
        // the player's clock past the double-tap wait, well within the controls' 3 s auto-hide
        OpenLesson.tap(lesson, 1);
    }

    @Test
    @Config(qualifiers = "land")
    public void theLockButtonKeepsTheControlsHiddenUntilUnlocked() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();
        View controls = activity.findViewById(R.id.rl_control_container);
        View lock = activity.findViewById(R.id.fl_lock_container);
        playUntil(() -> !controls.isShown());
        tapTheLesson(activity);
        assertTrue(controls.isShown());
        assertTrue(activity.findViewById(R.id.iv_unlock).isShown());

        activity.findViewById(R.id.iv_unlock).performClick();
        // locked: the controls go, the lock stays to unlock with; the screen keeps to landscape
        assertFalse(controls.isShown());
        assertTrue(activity.findViewById(R.id.iv_lock).isShown());
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        tapTheLesson(activity); // hides the lock
        assertFalse(lock.isShown());
        tapTheLesson(activity); // shows the lock alone
        assertTrue(lock.isShown());
        assertFalse(controls.isShown());

        activity.findViewById(R.id.iv_lock).performClick();
        assertTrue(controls.isShown());
        assertTrue(activity.findViewById(R.id.iv_unlock).isShown());
    }

    @Test
    public void theLessonsLaserPenDrawsOverThePagesAndTheBackKeyClosesThePlayer() throws Exception {
        // lesson 10121 (courseware 500003) with the laser pen's strokes of its teacher (the lesson's laserpen file)
        server.store().putFile("files/laser-500003.json", "application/json", ("{\"laser\": [{\"id\": 1, \"type\": 2,"
                + " \"color\": 255, \"pen\": 2, \"points\": \"10,10,200,10\", \"drawTime\": 0}]}").getBytes(UTF_8));
        server.store().putFile("files/lesson-500003.json", "application/xml", OpenLesson.v5Lesson("", "One")
                .replace("media=", "laserpen=\"" + server.store().url("files/laser-500003.json") + "\" media=").getBytes(UTF_8));
        OCSPlayerActivity activity = OpenLesson.fromOutline(101, 10121, "500003", "One to ten");
        OCSPlayerCourseware pager = find(activity.findViewById(R.id.ocsplayer_view), OCSPlayerCourseware.class);
        OpenLesson.until(() -> find(pager, WhiteBoardView.class) != null);
        // the pen's board lies over the pager, not in a page
        assertEquals(pager, find(pager, WhiteBoardView.class).getParent());

        // the player view takes the back key when it goes down (the activity's own back is on its way up)
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTurnOfTheScreenKeepsTheLessonsPageAndPositionAndThePictureViewerShowsAPicture() throws Exception {
        ActivityController<OCSPlayerActivity> controller = openFromOutline(null);
        OCSPlayerActivity activity = controller.get();
        PlaybackController.getInstance().seekTo(310000, true);
        playUntil(() -> PlayerBusiness.getInstance().getCurrentPageIndex() == 1);
        long position = PlaybackController.getInstance().getCurrentPosition();

        // the screen turns: the player takes it as a configuration change (its manifest entry), not a new start
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        idle(100);
        assertEquals(activity, controller.get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_landscape_control_container).getVisibility());
        assertEquals(1, PlayerBusiness.getInstance().getCurrentPageIndex());
        assertTrue(PlaybackController.getInstance().getCurrentPosition() >= position);
        assertTrue(showsText(activity.findViewById(R.id.ocsplayer_view), "Goodbye!"));

        // the v5 picture viewer (nothing in the app starts it), started from the player on a picture file
        File picture = new File(app.getFilesDir(), "hello.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        OCSPlayerImageActivity.start(activity, picture.getPath());
        Intent started = shadowOf(app).getNextStartedActivity();
        OCSPlayerImageActivity viewer = Robolectric.buildActivity(OCSPlayerImageActivity.class, started).setup().get();
        assertNotNull(((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgViewer)).getDrawable()).getBitmap());
        viewer.findViewById(R.id.btnBack).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aPlayerTheSystemRecreatesHoldsOneLesson() throws Exception {
        ActivityController<OCSPlayerActivity> controller = openFromOutline(null);
        // a change its manifest entry does not take (night mode, say): the system recreates the player
        controller.recreate();
        idle(3000);
        ViewGroup root = controller.get().findViewById(R.id.player_root);
        assertEquals(1, root.getChildCount());
        assertTrue(showsText(root, "Hello!"));
    }

    @Test
    public void theFirstPagesVideoShowsInASmallPictureThatATapSwapsWithTheLesson() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();
        ViewGroup small = activity.findViewById(R.id.ll_small_view);
        ViewGroup main = activity.findViewById(R.id.ll_main_view);
        // the main resource's controller shows its video over the first page, which allows it
        playUntil(small::isShown);
        assertTrue(small.isShown());
        assertNotNull(find(small, OCSVideoView.class));

        small.performClick();
        // the video fills the player; the lesson's page is the small picture
        assertNotNull(find(main, OCSVideoView.class));
        assertNotNull(find(small, BasePageView.class));
    }

    @Test
    public void closingThePlayerUploadsTheStudyRecord() throws Exception {
        ActivityController<OCSPlayerActivity> controller = openFromOutline(null);

        controller.get().finish();
        controller.pause().stop().destroy();
        for (int i = 0; i < 300 && server.store().studyRecord("10001", 10111) == null; i++) {
            idle(10);
        }
        // StudyRecordUploader, the outline's listener, sent the saved progress of lesson 10111
        assertEquals("500001", server.store().studyRecord("10001", 10111).get("ocsId").getAsString());
    }

    /** The back key, as a user closes the player; the system then destroys it. */
    private void closeAsAUser(ActivityController<OCSPlayerActivity> controller) throws InterruptedException {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle(100);
    }

    @Test
    // as a fresh process: the other tests here leave their players open (never closed, so never
    // released), which a user does not
    @Config(instrumentedPackages = "com.quavivik.ocs.playv5.reopen")
    public void aLessonOpenedAfterAClosedOneShowsItsPageAndPlaysAsDoesTheFirstAgain() throws Exception {
        closeAsAUser(openFromOutline(null));

        // another lesson of the outline (10211, courseware 500004: a choice question first) in the same process
        ActivityController<OCSPlayerActivity> second = OpenLesson.signedInFromOutline(102, 10211, "500004", "Subject lines");
        View lesson = second.get().findViewById(R.id.ocsplayer_view);
        // fetched, decrypted and parsed in the background, then shown and played
        OpenLesson.until(() -> showsText(lesson, "Which subject line is best?") && PlaybackController.getInstance().isPlaying());
        assertTrue(showsText(lesson, "Which subject line is best?"));
        assertTrue(PlaybackController.getInstance().isPlaying());
        closeAsAUser(second);

        // and the first one again: a third player
        OCSPlayerActivity again = openFromOutline(null).get();
        assertTrue(showsText(again.findViewById(R.id.ocsplayer_view), "Hello!"));
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void aSignTheServerRefusesShowsTheDecryptError() throws Exception {
        OCSPlayerActivity activity = openFromOutline("forged").get();

        // the courseware host answers "not signed": the decrypt error, with its refresh button
        assertTrue(showsText(activity.findViewById(R.id.ocsplayer_view), activity.getString(R.string.ocs_decrypt_error)));
        assertTrue(activity.findViewById(R.id.btn_refresh).isShown());
    }

    @Test
    public void aCoursewareOfACourseOverIsRefusedWithTheRightsExpiredError() throws Exception {
        // the device's clock a day past the end of course 101 (Robolectric's starts in 1970)
        int daysLeft = server.store().find("courses", "courseId", "101").get("expiredDays").getAsInt();
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + Duration.ofDays(daysLeft + 1).toMillis());
        OCSPlayerActivity activity = openFromOutline(null).get();

        // its user sign's offline rights ended with the course
        assertTrue(showsText(activity.findViewById(R.id.ocsplayer_view), activity.getString(R.string.ocs_error_layback_rights_expire)));
    }

    @Test
    public void aRingingCallPausesTheLesson() throws Exception {
        openFromOutline(null);
        assertTrue(PlaybackController.getInstance().isPlaying());

        // the system's phone state broadcast, to the player view's PhoneStateReceiver
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        playUntil(() -> !PlaybackController.getInstance().isPlaying());
        assertFalse(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void aCoursewareNewerThanThePlayerAsksToUpgradeAndItsConfirmOpensTheStore() throws Exception {
        // courseware 500002 (lesson 10112) in a format version (1.7) newer than the 1.6 this player reads
        server.store().putFile("files/lesson-500002.json", "application/xml", OpenLesson.v5Lesson("", "My name is...")
                .replace("versionName=\"1.6\"", "versionName=\"1.7\"").getBytes(UTF_8));
        OCSPlayerView player = OpenLesson.fromOutline(101, 10112, "500002", "Say your name").findViewById(R.id.ocsplayer_view);
        OpenLesson.until(() -> player.upgradeDialog != null);
        QuestionAlertDialog upgrade = player.upgradeDialog;
        assertTrue(upgrade.isShowing());

        upgrade.rightButton.performClick();
        assertFalse(upgrade.isShowing());
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** Courseware 500005 (lesson 10311 of course 103): a page, then the summary page at the lesson's end. */
    private void summaryLesson() {
        server.store().putFile("files/lesson-500005.json", "application/xml", OpenLesson.v5Lesson("", "I play, she plays")
                .replace("start=\"0\" end=\"600\"><layer", "start=\"0\" end=\"300\"><layer")
                .replace("</page></story>", "</page><page id=\"p2\" number=\"2\" type=\"SUMMARY\" start=\"300\""
                        + " end=\"600\"><layer id=\"l2\" base=\"true\"/></page></story>").getBytes(UTF_8));
    }

    /** The summary page's "Study again" button, once the summary page is the one shown. */
    private static TextView studyAgain(OCSPlayerActivity activity) {
        for (TextView v : OpenLesson.viewsOf(activity.findViewById(R.id.ocsplayer_view), TextView.class)) {
            if (v.isShown() && activity.getString(R.string.ocs_restart_study_five).equals(v.getText().toString())
                    && PlayerBusiness.getInstance().getCurrentPageIndex() == 1) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void theSummaryPagesStudyAgainStartsTheLessonFromItsFirstPage() throws Exception {
        summaryLesson();
        OCSPlayerActivity activity = open(outlineItem(500005L, "Simple present"), 103, 10311).get();
        PlaybackController.getInstance().seekTo(310000, true);
        playUntil(() -> studyAgain(activity) != null);

        studyAgain(activity).performClick();
        playUntil(() -> PlayerBusiness.getInstance().getCurrentPageIndex() == 0 && PlaybackController.getInstance().isPlaying());
        assertEquals(0, PlayerBusiness.getInstance().getCurrentPageIndex());
        assertTrue(PlaybackController.getInstance().isPlaying());
        assertTrue(PlaybackController.getInstance().getCurrentPosition() < 300000);
    }

    @Test
    public void theSummaryPageAsksForTheEvaluationTheServerHasNot() throws Exception {
        summaryLesson();
        LessonItem item = outlineItem(500005L, "Simple present");
        item.mClassID = 9003;
        item.mEvaluateBusinessId = 10111; // no evaluation of it in the server's satisfaction table
        OCSPlayerView player = open(item, 103, 10311).get().findViewById(R.id.ocsplayer_view);
        java.lang.reflect.Field enabled = OCSPlayerView.class.getDeclaredField("evaluateEnabled");
        enabled.setAccessible(true);
        OpenLesson.until(() -> {
            try {
                return enabled.getBoolean(player); // the player's check at the start: evaluation due
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });

        PlaybackController.getInstance().seekTo(310000, true);
        playUntil(() -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void theLessonsWatermarkShowsOverItsPageAndTheScreenshotLeavesOutTheControls() throws Exception {
        OCSPlayerView player = openFromOutline(null).get().findViewById(R.id.ocsplayer_view);
        // lesson 10111's watermark image (the server's watermarks), over the page, loaded
        WatermarkView watermark = find(find(player, BasePageView.class), WatermarkView.class);
        ImageView image = find(watermark, ImageView.class);
        OpenLesson.until(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        View controls = player.findViewById(R.id.player_control);
        int shown = controls.getVisibility();
        android.graphics.Bitmap[] shot = new android.graphics.Bitmap[1];
        player.takeScreenshot(bitmap -> shot[0] = bitmap);
        assertEquals(View.INVISIBLE, controls.getVisibility());
        OpenLesson.until(() -> shot[0] != null);

        assertEquals(player.getWidth(), shot[0].getWidth());
        assertEquals(player.getHeight(), shot[0].getHeight());
        assertEquals(shown, controls.getVisibility());
    }

    /** Turned, the player sits below the status bar: its screenshot is still the player as it shows. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app starts (LaunchApp): the capture's pixels
    public void aTurnedPlayersScreenshotIsThePlayerAsItShows() throws Exception {
        ActivityController<OCSPlayerActivity> controller = openFromOutline(null);
        OCSPlayerView player = controller.get().findViewById(R.id.ocsplayer_view);
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        idle(100);
        assertTrue(player.getTop() > 0);
        PlaybackController.getInstance().pause();
        playUntil(() -> !PlaybackController.getInstance().isPlaying());

        android.graphics.Bitmap[] shot = new android.graphics.Bitmap[1];
        player.takeScreenshot(bitmap -> shot[0] = bitmap);
        // the player as it shows while its controls are hidden for the capture
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(player.getWidth(), player.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        player.draw(new android.graphics.Canvas(shown));
        OpenLesson.until(() -> shot[0] != null);
        assertTrue(shown.sameAs(shot[0]));
    }

    @Test
    public void theDemoPlayerPlaysTheCurrentLessonAndItsBackKeyClosesIt() throws Exception {
        // nothing in the app starts it: the launcher's intent (its extras), for the demo player instead
        OCSPlayerDemoActivity demo = Robolectric.buildActivity(OCSPlayerDemoActivity.class,
                new Intent(launch(outlineItem(500001L, "Hello and goodbye"), 101, 10111)).setClass(app, OCSPlayerDemoActivity.class)).setup().get();
        View lesson = demo.findViewById(R.id.ocsplayer_view);
        playUntil(() -> showsText(lesson, "Hello!") && PlaybackController.getInstance().isPlaying());
        assertTrue(showsText(lesson, "Hello!"));
        assertTrue(PlaybackController.getInstance().isPlaying());

        // in portrait, back closes it
        demo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void theNotWifiTipsContinueButtonHidesThemAndPlaysOn() throws Exception {
        OCSPlayerView player = OpenLesson.fromOutline().findViewById(R.id.ocsplayer_view);
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isPlaying());
        PlaybackController.getInstance().pause();
        OpenLesson.playUntil(() -> !PlaybackController.getInstance().isPlaying());
        player.showNotWifiTips();
        View tips = player.findViewById(R.id.not_wifi_dialog_view);
        assertTrue(tips.isShown());

        tips.findViewById(R.id.btn_not_wifi_continue).performClick();
        assertFalse(tips.isShown());
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isPlaying());
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void theBottomBarsPlayButtonPausesAndPlaysAndItsBack5SeeksBack() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isPlaying());
        com.quavivik.ocs.playv5.widget.OCSPlayerBottomBar bar = new com.quavivik.ocs.playv5.widget.OCSPlayerBottomBar(activity);
        bar.setSeekBarMax(PlaybackController.getInstance().getDuration());
        bar.setPlaying(true);
        View play = bar.findViewById(R.id.btn_play);
        play.performClick();
        OpenLesson.playUntil(() -> !PlaybackController.getInstance().isPlaying());
        assertFalse(PlaybackController.getInstance().isPlaying());

        // paused at 12 s, back 5 s (the media's seek may land a frame on)
        PlaybackController.getInstance().seekTo(12000, false);
        OpenLesson.playUntil(() -> PlaybackController.getInstance().getCurrentPosition() >= 12000);
        int before = PlaybackController.getInstance().getCurrentPosition();
        bar.findViewById(R.id.btn_back5).performClick();
        OpenLesson.playUntil(() -> PlaybackController.getInstance().getCurrentPosition() < before - 4000);
        assertEquals(before - 5000, PlaybackController.getInstance().getCurrentPosition(), 100);

        bar.setPlaying(false);
        play.performClick();
        OpenLesson.playUntil(() -> PlaybackController.getInstance().isPlaying());
        assertTrue(PlaybackController.getInstance().isPlaying());
    }

    @Test
    public void playerClosesWithoutACurrentLesson() {
        PlayerBusiness.getInstance().setLessonList(new ArrayList<>());
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class,
                new Intent(app, OCSPlayerActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
