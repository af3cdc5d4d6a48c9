package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.media.OCSPlayerAudioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.config.LessonItem;
import app.course.upload.StudyRecordUploader;
import app.player2.PlayerBusiness;
import app.player2.PlayerViewConfig;
import app.session.UserManager;
import com.mitalia.classx.Session;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import com.quavivik.ocs.playv5.ui.ele.EleTextView;
import app.core.SdkConfig;
import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import app.player2.AppStart;
import app.player2.OcsPlayerLauncher;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;
import stubserver.StubServer;

/**
 * Opens a lesson in the player as the app's lesson lists do, once the app has started (AppStart):
 * an offline v3 lesson of the user's in the older OCSPlayerActivity (behind the launcher's licence
 * check), playing, or an online
 * courseware of the stand-in server in the v5 player.
 */
public final class OpenLesson {
    /** One port a class loader: the app's API clients keep the base URL they first read. */
    private static int port;
    /** The v5 player fromOutline last opened in this class loader. */
    private static ActivityController<com.quavivik.ocs.playv5.OCSPlayerActivity> opened;

    private OpenLesson() {
    }

    /**
     * Starts the stand-in server (on the port of this class loader's first), points the app's
     * server setting at it and runs the app's start-up (once a process; a later test's application
     * gets the player SDK the start-up starts); returns the server's base URL.
     */
    public static String startBeside(StubServer server) throws Exception {
        String base = server.start(port);
        port = Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"));
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        if (AppInitializer.INSTANCE.getInitialized()) {
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        }
        AppInitializer.INSTANCE.initialize(app);
        return base;
    }

    /**
     * Runs the main looper until the condition holds (at most 10 s); the v5 player's service runs
     * the commands the player sends it, as the system would.
     */
    public static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            runMainLooper();
        }
    }

    /**
     * Moves the main looper's clock (the player's clock) on in steps of 100 ms until the condition
     * holds or 20 s of it have passed.
     */
    public static void playUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
            runMainLooper();
        }
    }

    private static void runMainLooper() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
            }
        }
    }

    private static void startPlayerSdk(Application app) {
        if (PlayerManager.getInstance().getContext() != app) {
            // the start-up ran for an earlier test's application: its player step, for this one
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        }
    }

    /**
     * A one-page v5 lesson document whose one text element holds the html; the fonts are the
     * lesson's font declarations.
     */
    public static String v5Lesson(String fonts, String html) {
        String text = html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        return "<lesson versionCode=\"0\" versionName=\"1.6\" xmlVersion=\"FIFTH\" media=\"OCS5\" startStory=\"s1\""
                + " width=\"1024\" height=\"768\" title=\"Hello and goodbye\">" + fonts + "<story id=\"s1\">"
                + "<resource id=\"main\" start=\"0\" end=\"600\"/><page id=\"p1\" number=\"1\" start=\"0\" end=\"600\">"
                + "<layer id=\"l1\" base=\"true\"><element id=\"e1\" type=\"txt\" x=\"100\" y=\"100\" width=\"400\""
                + " height=\"80\" text=\"" + text + "\"/></layer></page></story></lesson>";
    }

    /**
     * Courseware 500001 (lesson 10111 of course 101, served by the stand-in server) in the v5
     * player, as the course outline opens it for a signed-in user.
     */
    public static com.quavivik.ocs.playv5.OCSPlayerActivity fromOutline() throws Exception {
        return fromOutline(101, 10111, "500001", "Hello and goodbye");
    }

    /** The given lesson of the course's outline (its courseware, data.json) in the v5 player. */
    public static com.quavivik.ocs.playv5.OCSPlayerActivity fromOutline(int courseId, int lessonId, String ocsId,
            String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPlayerSdk(app);
        // a player an earlier test left open in this process had released its lesson on closing,
        // as on a device before the outline opens another (the launcher picks the player by it)
        PlayerBusiness.getInstance().release();
        Session.signIn("alice", "alice-pass");
        opened = signedInFromOutline(courseId, lessonId, ocsId, name);
        return opened.get();
    }

    /**
     * Closes the v5 player fromOutline last opened, as the user leaves it: it releases its lesson
     * and its pages' elements, whose late callbacks (a widget's load ending after the test's
     * server stopped) then find nothing to show.
     */
    public static void closeOpened() {
        if (opened != null) {
            opened.pause().stop().destroy();
            opened = null;
        }
    }

    /**
     * The same for a user already signed in (as fromOutline signs in), with nothing of an earlier
     * player let go (the test closes that as a user does); the player's controller.
     */
    public static ActivityController<com.quavivik.ocs.playv5.OCSPlayerActivity> signedInFromOutline(int courseId,
            int lessonId, String ocsId, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LessonItem lesson = new LessonItem();
        lesson.mIsOnline = true;
        lesson.mLessonID = Long.parseLong(ocsId);
        lesson.mLessonName = name;
        lesson.mUserID = "" + UserManager.INSTANCE.getLoginTime();
        lesson.mVersion = "5";
        lesson.mXTenantID = UserManager.INSTANCE.getUserId();
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(lesson,
                new StudyRecordUploader(lessonId, ocsId, courseId, null), new PlayerViewConfig());
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(com.quavivik.ocs.playv5.OCSPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(com.quavivik.ocs.playv5.OCSPlayerActivity.class, started[0]).setup();
    }

    private static void write(File file, byte[] bytes) throws java.io.IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** Lesson 42 (the given lesson file, with its decoded index as audio) in the older player, behind the licence check. */
    public static OCSPlayerActivity inOlderPlayer(String lessonXml) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        startPlayerSdk(app);
        // the lesson's folder (lesson file and audio)
        File dir = new File(app.getFilesDir(), "lessons/42");
        write(new File(dir, "index.xml"), lessonXml.getBytes(StandardCharsets.UTF_8));
        write(new File(dir, "index.hjmp3"), new byte[64]);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(10000, 0));

        LessonItem item = new LessonItem();
        item.mLessonID = 42;
        item.mLessonName = "Lesson 42";
        item.mMediaPath = dir.getPath();
        item.mMediaType = LessonItem.MEDIA_TYPE_AUDIO;
        item.mUserID = "10001";
        item.mVersion = "3";
        Intent[] started = {AppStart.launchedBehindLicenceCheck(java.util.Collections.singletonList(item), 0)};
        assertEquals(OCSPlayerActivity.class.getName(), started[0].getComponent().getClassName());

        OCSPlayerAudioService service = Robolectric.buildService(OCSPlayerAudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OCSPlayerAudioService.class), service.onBind(null));
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class, started[0]).setup().get();
        until(service::isPlaying);
        assertTrue(service.isPlaying());
        return activity;
    }

    /**
     * A finger's taps in the middle of the view, sent through its window as the system sends them
     * (each a down, then an up 50 ms later; 100 ms between taps), then the player's clock past the
     * double-tap wait.
     */
    public static void tap(View view, int times) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        for (int i = 0; i < times; i++) {
            long now = android.os.SystemClock.uptimeMillis();
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(350));
        runMainLooper();
    }

    /** The first text element the v5 player shows, or null. */
    public static EleTextView textElementOf(android.app.Activity player) {
        return viewOf(player.getWindow().getDecorView(), EleTextView.class);
    }

    /** The first view of this class in the tree, or null. */
    public static <T extends View> T viewOf(View root, Class<T> type) {
        java.util.List<T> found = viewsOf(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of this class in the tree, parents before their children. */
    public static <T extends View> java.util.List<T> viewsOf(View v, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(viewsOf(((ViewGroup) v).getChildAt(i), type));
        }
        return found;
    }
}
