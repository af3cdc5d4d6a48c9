package com.mitalia.classx.js;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easefun.polyv.livecloudclass.scenes.PLVLCCloudClassActivity;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.mitalia.classx.R;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.mitalia.classx.main.MainActivity;
import com.mitalia.classx.schedule.ui.CourseEvaluateChildListFragment;
import com.mitalia.classx.schedule.ui.MainClassScheduleFragmentTest;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import com.quavivik.browser.view.X5HJWebViewLayout;
import com.quavivik.ocs.playv5.OCSPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.config.LessonItem;
import app.image.LoadingDialogHelper;
import app.live.login.LiveLauncher;
import app.core.SdkConfig;
import app.course.StandInServer;
import app.di.component.AppInitializer;
import app.player2.PlayerBusiness;
import com.mitalia.classx.Session;
import sdk.player.PlayerManager;
import stubserver.Store;

/**
 * The ClassX JS bridge of the app's web page (/common/web/browser), opened as the app opens it,
 * for a signed-in user (10001, of organisation "demo") against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "com.mitalia.classx.js")
public class ClassXX5WebBrowserJSEventTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;
    private String base;

    @Before
    public void setUp() throws Exception {
        store = StandInServer.signIn(app, "10001");
        base = StandInServer.server().baseUrl();
        Session.useServer(base);
        if (AppInitializer.INSTANCE.getInitialized()) {
            // the start-up ran for an earlier test's application: its player step for this one
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        }
        AppInitializer.INSTANCE.initialize(app);
        PlayerBusiness.getInstance().setLessonList(null);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The page the route opens with this url. */
    private ClassXWebBrowserActivity open(String url) {
        ARouter.getInstance().build("/common/web/browser").withString("url", url).navigation(app);
        return page(shadowOf(app).getNextStartedActivity());
    }

    private static ClassXWebBrowserActivity page(Intent intent) {
        assertEquals(ClassXWebBrowserActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).setup().get();
    }

    private static WebView web(ClassXWebBrowserActivity page) {
        return (WebView) ((X5HJWebViewLayout) page.findViewById(R.id.hj_web_view_layout)).getWebView().getView();
    }

    /** The bridge the page gives its script. */
    private static ClassXX5WebBrowserJSEvent bridge(ClassXWebBrowserActivity page) {
        return (ClassXX5WebBrowserJSEvent) shadowOf(web(page)).getJavascriptInterface("HJApp");
    }

    /** The activity the app starts next, after its background steps. */
    private Intent nextStarted() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openURLOpensAWebAddressInTheAppsPageAndAnswersThePage() throws Exception {
        ClassXWebBrowserActivity page = open(base + "overview");

        bridge(page).navigator_openURL("{\"url\":\"" + base + "mall/index\"}", "cbOpen");
        Intent opened = nextStarted();
        assertEquals(ClassXWebBrowserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(base + "mall/index", opened.getStringExtra("url"));
        String prefix = "HJSDK.callbackFromNative('cbOpen',";
        await(() -> String.valueOf(shadowOf(web(page)).getLastLoadedUrl()).contains(prefix));
        String script = shadowOf(web(page)).getLastLoadedUrl();
        assertEquals(0, new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')'))).getInt("status"));
    }

    @Test
    public void openCoursewarePlaysTheLessonForTheUsersOrganisationFromItsPosition() throws Exception {
        ClassXX5WebBrowserJSEvent bridge = bridge(open(base + "overview"));

        bridge.navigator_openCourseware("{\"classId\":101,\"coursewareId\":\"500001\",\"lessonName\":\"Hello and goodbye\",\"startPos\":12}", "");
        Intent player = nextStarted();
        assertEquals(OCSPlayerActivity.class.getName(), player.getComponent().getClassName());
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        assertEquals(500001L, lesson.mLessonID);
        assertEquals("demo", lesson.mXTenantID);
        assertEquals(12, lesson.mPlayPosition);
    }

    @Test
    public void aLiveClassOverWithOneRecordingPlaysItWithTheServersUserSign() throws Exception {
        ClassXX5WebBrowserJSEvent bridge = bridge(open(base + "overview"));

        bridge.navigator_openStudentLive("{\"liveLessonStatus\":5,\"name\":\"Live: first talk\",\"roomId\":\"3001\","
                + "\"scheduleReviews\":[{\"ocsId\":\"600001\",\"scheduleId\":\"9001\"}]}", "");
        Intent player = nextStarted();
        assertEquals(OCSPlayerActivity.class.getName(), player.getComponent().getClassName());
        LessonItem lesson = PlayerBusiness.getInstance().getCurrentLesson();
        assertEquals(600001L, lesson.mLessonID);
        assertEquals("9001", lesson.classScheduleId);
        assertEquals("tenant-demo", lesson.mXTenantID);
        assertEquals("10001", store.userOfSign(lesson.mXUserSign, "600001"));
    }

    @Test
    public void aLiveClassNotOpenYetSaysWhenItOpensAndOpensNothing() throws Exception {
        ClassXX5WebBrowserJSEvent bridge = bridge(open(base + "overview"));

        bridge.navigator_openStudentLive("{\"liveLessonStatus\":1,\"roomId\":\"3003\",\"nickname\":\"Alice\"}", "");
        await(() -> app.getString(R.string.classx_app_15_minutes_entry).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theLoadingTipOfALiveLoginShowsOnThePageUntilTheLoginEnds() throws Exception {
        // LiveConstant's account needs the app's native library, which the JVM has not: the page's
        // login is called as startLive calls it, with the live SDK stand-in's account.
        ClassXWebBrowserActivity page = open(base + "overview");
        LiveLauncher.INSTANCE.loginLive("app", "secret", "user", "3001", "10001", "Alice", page, "", new LoadingDialogHelper(page));
        assertTrue(ShadowDialog.getLatestDialog() instanceof QMUITipDialog);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PLVLCCloudClassActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theTeachersAndAssistantsLiveCallsCheckTheClassAsTheStudentsDoes() throws Exception {
        ClassXX5WebBrowserJSEvent bridge = bridge(open(base + "overview"));

        // a class on, but the page named no room, or no nickname: said, and nothing opens
        bridge.navigator_openTeacherLive("{\"liveLessonStatus\":2,\"nickname\":\"Ms Li\"}", "");
        await(() -> app.getString(R.string.classx_app_room_id_cannot_be_empty).equals(ShadowToast.getTextOfLatestToast()));
        bridge.navigator_openAssistantLive("{\"liveLessonStatus\":3,\"roomId\":\"3001\"}", "");
        await(() -> app.getString(R.string.classx_app_nick_name_cannot_be_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anEvaluationCompletedOnItsPageTakesTheClassOffTheListToEvaluate() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> ((TabLayout) main.findViewById(R.id.tab_main)).getTabCount() == 3);
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(1).select();
        await(() -> main.findViewById(R.id.tabLayout_schedule) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout_schedule)).getTabAt(1).select();
        await(() -> MainClassScheduleFragmentTest.fragments(main).anyMatch(f -> f instanceof CourseEvaluateChildListFragment));
        RecyclerView list = MainClassScheduleFragmentTest.fragments(main)
                .filter(f -> f instanceof CourseEvaluateChildListFragment).findFirst().get()
                .requireView().findViewById(R.id.rv_list);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        await(() -> !rows.getData().isEmpty() && list.getChildCount() > 0
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btn_go) != null);
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.btn_go).performClick();
        ClassXX5WebBrowserJSEvent bridge = bridge(page(shadowOf(app).getNextStartedActivity()));

        // the evaluation page sends the form (its own script), then tells the app it is done
        store.commitSurvey("10001", "9001");
        bridge.service_eventComplete("{}", "");
        await(() -> rows.getData().isEmpty());
    }
}
