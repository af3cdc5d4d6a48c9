package com.mitalia.classx.course.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitalia.classx.schedule.ui.CourseScheduleListFragmentTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kingja.loadsir.core.LoadLayout;
import com.mitalia.classx.R;
import com.mitalia.classx.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import app.course.StandInServer;
import app.loadsir.CourseEmptyCallback;
import app.loadsir.ErrorCallback;
import com.kingja.loadsir.callback.SuccessCallback;
import stubserver.StubServer;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.type.NetType;
import stubserver.Store;

/** The Courses tab of MainActivity for a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(instrumentedPackages = "app.course")
public class CourseFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theCoursesTabListsTheCoursesAndAnItemOpensItsDetail() throws Exception {
        StandInServer.signIn(app, "10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_course);
        await(() -> list.getChildCount() == 2);
        assertEquals("Spoken English A1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_title)).getText());
        // the card's days left: the label, the number (the course ends in 150 days), the day unit
        ViewGroup daysLeft = (ViewGroup) list.getChildAt(0).findViewById(R.id.tv_time).getParent();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < daysLeft.getChildCount(); i++) {
            line.append(((TextView) daysLeft.getChildAt(i)).getText());
        }
        assertEquals("距离到期150天", line.toString());
        assertEquals("Demo School", ((TextView) main.findViewById(R.id.tv_org_name)).getText());
        await(() -> main.findViewById(R.id.rl_live).getVisibility() == View.VISIBLE);
        assertEquals("Live: prices", ((TextView) main.findViewById(R.id.rl_live).findViewById(R.id.tv_title)).getText());

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("courseId", 0));
    }

    private MainActivity liveBanner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> main.findViewById(R.id.rl_live).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void theTeacherEntersHisLiveClassFromTheBannerWithTheRoomsPassword() throws Exception {
        StandInServer.signIn(app, "20001");
        MainActivity main = liveBanner();
        main.findViewById(R.id.tv_classroom).performClick();
        CourseScheduleListFragmentTest.awaitStreamerRoom(main, "3002");
    }

    @Test
    public void aRoomTheServerNoLongerKnowsIsReportedAndNotEntered() throws Exception {
        Store store = StandInServer.signIn(app, "20001");
        MainActivity main = liveBanner();
        store.table("roomPasswords").remove(0);
        main.findViewById(R.id.tv_classroom).performClick();
        String failed = main.getString(R.string.classx_app_login_live_failed, "no such room");
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onAMobileNetworkTheBannerAsksBeforeEnteringTheClass() throws Exception {
        StandInServer.signIn(app, "10001");
        MainActivity main = liveBanner();
        NetStatusBus.getInstance().post(NetType.MOBILE);
        main.findViewById(R.id.tv_classroom).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.classx_app_mobile_network_environment),
                ((TextView) prompt.findViewById(R.id.tv_title_common_dialog)).getText().toString());
        prompt.findViewById(R.id.btn_left_common_dialog).performClick();
        assertEquals(false, prompt.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void onAMobileNetworkTheTeacherWhoGoesOnEntersHisClassAsStreamer() throws Exception {
        StandInServer.signIn(app, "20001");
        MainActivity main = liveBanner();
        NetStatusBus.getInstance().post(NetType.MOBILE);
        main.findViewById(R.id.tv_classroom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_common_dialog).performClick();
        CourseScheduleListFragmentTest.awaitStreamerRoom(main, "3002");
    }

    private static LoadLayout pages(MainActivity main) {
        return (LoadLayout) main.findViewById(R.id.refresh).getParent();
    }

    @Test
    public void aUserWithoutCoursesSeesTheEmptyPage() throws Exception {
        StandInServer.signIn(app, "20001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> pages(main).getCurrentCallback() == CourseEmptyCallback.class);
    }

    @Test
    public void aFailedFirstPageShowsTheErrorPageWhichRetries() throws Exception {
        StandInServer.signIn(app, "10001");
        StubServer server = StandInServer.server();
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> pages(main).getCurrentCallback() == ErrorCallback.class);
        server.start(port);
        pages(main).getChildAt(1).performClick();
        RecyclerView list = main.findViewById(R.id.rv_course);
        await(() -> pages(main).getCurrentCallback() == SuccessCallback.class && list.getChildCount() == 2);
    }

    @Test
    public void loadMoreAddsTheNextPageAndARefreshStartsAgainFromTheFirst() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        JsonArray courses = store.table("courses");
        JsonArray mine = store.user("10001").getAsJsonArray("courses");
        for (int id = 201; id <= 209; id++) { // 11 courses: a page of 10, then 1
            JsonObject copy = store.course(103).deepCopy();
            copy.addProperty("courseId", id);
            courses.add(copy);
            mine.add(id);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_course);
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh);
        await(() -> list.getAdapter().getItemCount() == 10);
        // a failed load-more asks for the same page again on the next pull
        StubServer server = StandInServer.server();
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/$", "$1"));
        server.stop();
        refresh.autoLoadMore();
        await(() -> refresh.getState() == RefreshState.None);
        server.start(port);
        refresh.autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12 // 11 courses and the "no more" footer
                && refresh.getState() == RefreshState.None);
        refresh.autoRefresh();
        await(() -> list.getAdapter().getItemCount() == 10);
    }
}
