package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ocs.bullethell.LMSBulletHellView;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;

import org.robolectric.shadows.ShadowDialog;

import app.player.barrage.BarrageManager;
import app.player.barrage.endpoint.BarrageSort;
import app.player.barrage.http.ApiCallback;
import app.player.barrage.http.ApiResponse;
import app.ui.SatisfactionApi;
import app.courseware.js.CoursewareJsInterface;
import app.player.trigger.CoursewareDirs;
import ocs.player.dialog.FeedbackDialog;
import ocs.player.dialog.SendBarrageDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import app.player2.PlayerBusiness;
import app.player.dialog.QuestionAlertDialog;

/** An offline v3 lesson (its index decoded), opened behind the launcher's licence check, plays in the older player on its audio timeline. */
@RunWith(RobolectricTestRunner.class)
public class OCSPlayerActivityTest {
    /** A two-page v3 lesson; page 2's type and layer content are filled in (%1$s, %2$s). */
    private static final String LESSON = "<lesson versionCode=\"3\" versionName=\"3\" xmlVersion=\"THIRD\""
            + " media=\"AUDIO\" startStory=\"s1\"><story id=\"s1\">"
            + "<page id=\"p1\" number=\"1\" start=\"0\" end=\"5\"><layer id=\"l1\" base=\"true\">"
            + "<element id=\"e1\" type=\"txt\" text=\"Hello\" x=\"10\" y=\"20\" width=\"300\" height=\"40\"/>"
            + "</layer></page>"
            + "<page id=\"p2\" number=\"2\" type=\"%1$s\" start=\"5\" end=\"10\"><layer id=\"l2\" base=\"true\">"
            + "%2$s</layer></page></story></lesson>";
    private static final String GOODBYE = "<element id=\"e2\" type=\"txt\" text=\"Goodbye\" x=\"10\" y=\"20\""
            + " width=\"300\" height=\"40\"/>";

    private OCSPlayerAudioService service;

    /** Plays the offline lesson 42 from the launcher, as the app's lists do, behind its licence check. */
    private OCSPlayerActivity openPlayer() throws Exception {
        return openPlayer("NORMAL", GOODBYE);
    }

    private OCSPlayerActivity openPlayer(String page2Type, String page2Content) throws Exception {
        return openPlayer(42, page2Type, page2Content);
    }

    /** The same for another lesson id (a lesson's saved progress stays for the process). */
    private OCSPlayerActivity openPlayer(long lessonId, String page2Type, String page2Content) throws Exception {
        AppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "lessons/" + lessonId);
        dir.mkdirs();
        Files.write(new File(dir, "index.xml").toPath(),
                String.format(LESSON, page2Type, page2Content).getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "index.hjmp3").toPath(), new byte[64]);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));

        LessonItem item = offlineItem(lessonId, dir);
        item.mXUserSign = AppStart.server().store().issueUserSign("10001", "" + lessonId);
        item.mXTenantID = "1";
        Intent intent = AppStart.launchedBehindLicenceCheck(java.util.Collections.singletonList(item), 0);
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
        // the bar tells the lesson's length (TimeStringUtils)
        assertEquals("00:10", ((TextView) activity.controlPane.findViewById(R.id.pane_time_total)).getText().toString());
    }

    /** Closing the player saves the lesson's progress (PlayerBusiness); the next open resumes on the page left. */
    @Test
    public void aLessonClosedOnItsSecondPageOpensThereAgain() throws Exception {
        OCSPlayerActivity activity = openPlayer(43, "NORMAL", GOODBYE);
        service.seekTo(6000);
        for (int i = 0; i < 10 && activity.getPager().getCurrentItem() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player's 1 s ticks
        }
        activity.finish();

        OCSPlayerActivity again = openPlayer(43, "NORMAL", GOODBYE);
        assertEquals(1, again.getPager().getCurrentItem());
        assertTrue(service.getCurrentPosition() >= 5000);
    }

    /** A page the audio turns while the player is in the background is the page it plays on once back. */
    @Test
    public void aPageTurnedInTheBackgroundIsTheCurrentPageOnceBack() throws Exception {
        OCSPlayerActivity activity = openPlayer();
        android.app.Instrumentation instrumentation = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        service.seekTo(6000);
        for (int i = 0; i < 10 && activity.getPager().getCurrentItem() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the player's 1 s ticks
        }
        instrumentation.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();

        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        activity.getPagerAdapter().getCurrentPage().findViewsWithText(shown, "Goodbye", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    /** User 10001's offline v3 audio lesson in the folder. */
    private static LessonItem offlineItem(long lessonId, File dir) {
        LessonItem item = new LessonItem();
        item.mVersion = "3";
        item.mUserID = "10001";
        item.mLessonID = lessonId;
        item.mLessonName = "Lesson " + lessonId;
        item.mMediaType = LessonItem.MEDIA_TYPE_AUDIO;
        item.mMediaPath = dir.getPath();
        return item;
    }

    /**
     * A list of two lessons (the launcher's playList): the first played to its end offers the next; "OK" checks the
     * second's licence, which nothing issues, and the player closes.
     */
    @Test
    public void theFirstLessonOfAListPlayedToItsEndOffersTheNext() throws Exception {
        AppStart.start();
        Application app = RuntimeEnvironment.getApplication();
        java.util.List<LessonItem> list = new java.util.ArrayList<>();
        for (long lessonId : new long[] {45, 46}) {
            File dir = new File(app.getFilesDir(), "lessons/" + lessonId);
            dir.mkdirs();
            Files.write(new File(dir, "index.xml").toPath(),
                    String.format(LESSON, "NORMAL", GOODBYE).getBytes(StandardCharsets.UTF_8));
            Files.write(new File(dir, "index.hjmp3").toPath(), new byte[64]);
            list.add(offlineItem(lessonId, dir));
        }
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = AppStart.launchedBehindLicenceCheck(list, 0);
        service = Robolectric.buildService(OCSPlayerAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OCSPlayerAudioService.class), service.onBind(null));
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup().get();
        waitFor(service::isPlaying);

        service.seekTo(9000); // the audio runs to its end
        for (int i = 0; i < 10 && !(ShadowDialog.getLatestDialog() instanceof QuestionAlertDialog); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof QuestionAlertDialog && prompt.isShowing());
        assertEquals(1, activity.getPager().getCurrentItem());

        ((QuestionAlertDialog) prompt).rightButton.performClick();
        assertFalse(prompt.isShowing());
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(46, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
        assertEquals("Lesson 45", ((TextView) activity.findViewById(R.id.pane_title)).getText().toString());
    }

    /** The launcher's close broadcast (a public call nothing in the app makes) closes the open player. */
    @Test
    public void theLaunchersCloseBroadcastClosesThePlayer() throws Exception {
        OCSPlayerActivity activity = openPlayer(44, "NORMAL", GOODBYE);
        OcsPlayerLauncher.getInstance().sendCloseBroadcast(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** The player's receiver, registered once the media service is bound: an outgoing call pauses. */
    @Test
    public void anOutgoingCallPausesThePlayer() throws Exception {
        OCSPlayerActivity activity = openPlayer();
        activity.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isPlaying());
    }

    /** Waits (bounded) for the condition the caller then asserts, running the main looper. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            AppStart.idle(25);
        }
    }

    /** The player's barrage button: the written barrage shows at once and the lesson's list on the server holds it. */
    @Test
    public void aBarrageWrittenInThePlayerIsPostedAndListed() throws Exception {
        OCSPlayerActivity activity = openPlayer();
        service.seekTo(3000);
        waitFor(() -> activity.getCurrentSeconds() == 3);
        activity.findViewById(R.id.pane_btn_write_barrage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SendBarrageDialog);
        ((EditText) dialog.findViewById(R.id.et_barrage)).setText("Hello class");
        dialog.findViewById(R.id.btn_send).performClick();
        assertFalse(dialog.isShowing());
        LMSBulletHellView overlay = activity.findViewById(R.id.bullet_hell);
        assertEquals("Hello class", String.valueOf(overlay.getDanmakuList().get(overlay.getDanmakuList().size() - 1).text));

        String[] listed = {""};
        for (int i = 0; i < 40 && !listed[0].contains(">Hello class<"); i++) {
            boolean[] answered = new boolean[1];
            BarrageManager.requestBarrages(BarrageSort.APPEARANCE_AT, new ApiCallback<String>() {
                @Override public void onSuccess(ApiResponse<String> r) { listed[0] = r.data; answered[0] = true; }
                @Override public void onFailure(int status, String message) { answered[0] = true; }
            });
            waitFor(() -> answered[0]);
        }
        assertTrue(listed[0], listed[0].contains("<d p=\"3.0,") && listed[0].contains(">Hello class<"));
    }

    /** The summary page asks for the evaluation: the server's survey page in the player's dialog reports back through HJApp. */
    @Test
    public void theSummaryPageOpensTheEvaluationWhosePageReportsBack() throws Exception {
        String base = AppStart.start();
        OCSPlayerActivity activity = openPlayer("SUMMARY", GOODBYE);
        activity.getPager().setCurrentItem(1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.webkit.WebView web = (android.webkit.WebView) ((X5HJWebView) dialog.findViewById(R.id.webview)).getView();
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(base + "survey/satisfaction/evaluation?"));

        CoursewareJsInterface page = (CoursewareJsInterface) shadowOf(web).getJavascriptInterface("HJApp");
        page.ocs_CustomerSatisfactionComplete("{\"isEvaluate\":1}", "done");
        assertEquals(SatisfactionApi.STATUS_EVALUATED, SatisfactionApi.getEvaluateStatus("10001", "0", "42"));
        page.ocs_getCoursewareStateInfo("{}", "onState"); // the page asks where the lesson is
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("'onState',{\"pageIndex\":1,"));
        page.ocs_uploadCoursewareSnapshot("{\"success\":\"onShot\",\"failure\":\"onShotFailed\"}", ""); // no snapshot taken
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("'onShotFailed',{\"status\":-9999,"));
        // the snapshot the player's capture leaves (its feedback button shows only with
        // PlayerOptions' feedback flag, which nothing sets): uploaded to the editor host
        File shot = new File(CoursewareDirs.getSnapshotDir(), "courseware_screenshot.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
        page.ocs_uploadCoursewareSnapshot("{\"success\":\"onShot\",\"failure\":\"onShotFailed\"}", "");
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("'onShot',{\"status\":\"0\""));
        String url = shadowOf(web).getLastLoadedUrl();
        String kept = url.substring(url.indexOf("\"serverUrl\":\"") + 13, url.indexOf(".jpg") + 4).replace("\\/", "/");
        assertTrue(kept, kept.startsWith(base + "editor/ocs_feedback/1/snapshot/42/10001"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(shot.toPath()),
                AppStart.server().store().fileBytes(AppStart.server().store().file(kept.substring(base.length())))));
        page.ocs_CustomerSatisfactionClose("{}", "closed");
        assertFalse(dialog.isShowing());
    }

    /** A question page's picture opens the player's image viewer on the lesson's file. */
    @Test
    public void aQuestionPictureOpensTheImageViewer() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lessons/42/pic.png");
        picture.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        OCSPlayerActivity activity = openPlayer("QUESTION", "<question id=\"q1\" mode=\"1\" answer=\"1\">"
                + "<item kind=\"questionTxt\" value=\"Which one?\"/><item kind=\"questionPic\" value=\"pic.png\"/>"
                + "<item kind=\"questionTxtOption\" value=\"A\"/><item kind=\"questionTxtOption\" value=\"B\"/></question>");
        activity.getPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        activity.getPagerAdapter().getCurrentPage().findViewById(R.id.imgContainer).performClick();
        Intent started = AppStart.nextStarted();
        assertEquals(OCSPlayerImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(picture.getPath(), started.getStringExtra("imgUrl"));
        OCSPlayerImageActivity viewer = Robolectric.buildActivity(OCSPlayerImageActivity.class, started).setup().get();
        ImageViewer image = viewer.findViewById(R.id.imgViewer);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** Dragging the bar past an unanswered question: the quiz prompt (QuestionAlertDialog) pauses; "start" shows the question. */
    @Test
    public void draggingPastAQuestionAsksToAnswerItFirst() throws Exception {
        OCSPlayerActivity activity = openPlayer("QUESTION", "<question id=\"q1\" mode=\"1\" answer=\"1\">"
                + "<item kind=\"questionTxt\" value=\"Which one?\"/>"
                + "<item kind=\"questionTxtOption\" value=\"A\"/><item kind=\"questionTxtOption\" value=\"B\"/></question>");
        android.widget.SeekBar bar = activity.findViewById(R.id.pane_seek_bar);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(6000);
        drag.onProgressChanged(bar, 6000, true);
        waitFor(() -> activity.getCurrentSeconds() == 6); // the audio has reached the drag's point
        drag.onStopTrackingTouch(bar);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof app.player.dialog.QuestionAlertDialog && dialog.isShowing());
        assertFalse(service.isPlaying());

        ((app.player.dialog.QuestionAlertDialog) dialog).rightButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, activity.getPager().getCurrentItem());

        // choosing B: it is marked wrong and A, the answer, right (ViewUtils sets their backgrounds)
        java.util.ArrayList<View> b = new java.util.ArrayList<>();
        java.util.ArrayList<View> a = new java.util.ArrayList<>();
        activity.getPagerAdapter().getCurrentPage().findViewsWithText(b, "B", View.FIND_VIEWS_WITH_TEXT);
        activity.getPagerAdapter().getCurrentPage().findViewsWithText(a, "A", View.FIND_VIEWS_WITH_TEXT);
        b.get(0).performClick();
        assertEquals(R.drawable.ocs_btn_qu_choose_wrong, shadowOf(b.get(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ocs_btn_qu_choose_right, shadowOf(a.get(0).getBackground()).getCreatedFromResId());
        // the lesson's practice progress (PracticeProgress) keeps the wrong answer, unscored, and
        // no longer holds the page back
        app.player.progress.PracticeProgress progress = app.player.progress.PracticeProgress.getInstance();
        assertEquals(1, progress.getUserAnswers().size());
        assertEquals(0, progress.getCorrectCount());
        assertTrue(progress.isPendingEmpty() && progress.checkPageAccess(1));
    }

    /** A fill question's blank holding the separator of the blanks ("|"): the answer is still taken. */
    @Test
    public void aFillAnswerHoldingTheSeparatorIsTaken() throws Exception {
        OCSPlayerActivity activity = openPlayer(47, "QUESTION", "<question id=\"q7\" mode=\"2\" answer=\"Anna\">"
                + "<item kind=\"questionTxt\" value=\"Her name?\"/></question>");
        activity.getPager().setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getPagerAdapter().getCurrentPage();
        ((EditText) page.findViewById(R.id.myTxt)).setText("Anna|Smith");
        page.findViewById(R.id.btnSumbit).performClick();
        assertEquals("Anna|Smith", app.player.progress.PracticeProgress.getInstance().getUserAnswer("q7"));
    }
}
