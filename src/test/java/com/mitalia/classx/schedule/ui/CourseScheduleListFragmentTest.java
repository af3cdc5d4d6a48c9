package com.mitalia.classx.schedule.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.easefun.polyv.livestreamer.scenes.PLVLSLiveStreamerActivity;
import com.google.gson.JsonObject;
import com.mitalia.classx.R;
import com.mitalia.classx.course.ui.ChooseLiveCourseActivity;
import com.mitalia.classx.course.ui.CourseDetailActivity;
import com.mitalia.classx.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.course.StandInServer;
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.CalendarView;
import com.mitalia.classx.course.ui.ChooseCourseDateActivity;
import com.mitalia.classx.schedule.bean.ResultData;
import java.time.LocalDate;
import app.player2.PlayerBusiness;
import stubserver.Store;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.type.NetType;
import androidx.fragment.app.Fragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import java.time.LocalDateTime;

/** The class lists: a course's live lessons (title mode) and the Schedule tab's list page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(qualifiers = "w360dp-h760dp", instrumentedPackages = "app.course")
public class CourseScheduleListFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private MainActivity listPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> ((TabLayout) main.findViewById(R.id.tab_main)).getTabCount() == 3);
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(1).select();
        await(() -> main.findViewById(R.id.tabLayout_schedule) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout_schedule)).getTabAt(1).select();
        return main;
    }

    /** The rows (not the day headers) of the list page at the given segment. */
    private static RecyclerView list(MainActivity main, Class<?> page) throws Exception {
        View view = MainClassScheduleFragmentTest.fragment(main, page.asSubclass(androidx.fragment.app.Fragment.class)).requireView();
        return view.findViewById(R.id.rv_list);
    }

    /** The class list of the given kind (3 waiting, 1 over). */
    private static Fragment childList(MainActivity main, int scheduleTimeType) throws Exception {
        await(() -> MainClassScheduleFragmentTest.fragments(main).anyMatch(f -> f instanceof CourseScheduleChildListFragment
                && f.getArguments().getInt("scheduleTimeType") == scheduleTimeType));
        return MainClassScheduleFragmentTest.fragments(main).filter(f -> f instanceof CourseScheduleChildListFragment
                && f.getArguments().getInt("scheduleTimeType") == scheduleTimeType).findFirst().get();
    }

    /** The rows of the class list of the given kind (3 waiting, 1 over). */
    private static RecyclerView classes(MainActivity main, int scheduleTimeType) throws Exception {
        return childList(main, scheduleTimeType).requireView().findViewById(R.id.rv_list);
    }

    /** The shown row of the class with that title, or null. */
    static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void aCoursesLiveTabHasItsTitleAndReserveOpensTheLessonChoice() throws Exception {
        StandInServer.signIn(app, "10001");
        Intent intent = new Intent(app, CourseDetailActivity.class).putExtra("courseId", 101);
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(2).select();
        await(() -> detail.findViewById(R.id.tv_reserve) != null && detail.findViewById(R.id.tv_reserve).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_visible).getVisibility());
        detail.findViewById(R.id.tv_reserve).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChooseLiveCourseActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("101", choose.getStringExtra("courseId"));
        detail.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CourseScheduleListFragment)
                .findFirst().get().requireView().findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing()); // the title's back leaves the course
    }

    @Test
    public void theWaitingListLoadsMorePagesUnderTheirDays() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        LocalDateTime later = LocalDate.now().plusDays(20).atTime(8, 0);
        for (int i = 0; i < 9; i++) { // 9 more open classes of her course, on one day: 12 classes to come
            JsonObject open = store.schedule(9006).deepCopy();
            open.addProperty("classScheduleId", 9100 + i);
            open.addProperty("beginTime", Store.TIME.format(later.plusHours(i)));
            open.addProperty("endTime", Store.TIME.format(later.plusHours(i).plusMinutes(45)));
            store.table("schedules").add(open);
        }
        MainActivity main = listPage();
        Fragment waiting = childList(main, 3);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) waiting.requireView().findViewById(R.id.rv_list)).getAdapter();
        await(() -> rows.getData().size() == 14); // a page of 10 under 4 days: today, in 2, 5 and 20 days
        SmartRefreshLayout refresh = waiting.requireView().findViewById(R.id.refresh);
        refresh.autoLoadMore();
        await(() -> rows.getData().size() == 16 && refresh.getState() == RefreshState.None); // 2 more, under the same day
        assertEquals(4, rows.getData().stream().filter(r -> ((ResultData) r).isHeader()).count());
        assertEquals(1, rows.getFooterLayoutCount()); // no more to load
    }

    @Test
    public void aClassIsSharedFromTheWaitingListAndOneOverPlaysItsRecording() throws Exception {
        StandInServer.signIn(app, "10001");
        MainActivity main = listPage();
        RecyclerView waiting = classes(main, 3);
        await(() -> row(waiting, "Live: prices") != null); // an open class: anyone may share it
        row(waiting, "Live: prices").findViewById(R.id.btn_share).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("share/3002"));

        RecyclerView over = classes(main, 1);
        await(() -> row(over, "Live: first talk") != null);
        PlayerBusiness.getInstance().setLessonList(null);
        row(over, "Live: first talk").findViewById(R.id.btn_go).performClick();
        await(() -> PlayerBusiness.getInstance().getLessonList() != null);
        assertEquals(600001L, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
    }

    @Test
    public void aWaitingReservationIsCancelledFromTheList() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        MainActivity main = listPage();
        RecyclerView waiting = classes(main, 3);
        await(() -> row(waiting, "Live: phone numbers") != null);
        row(waiting, "Live: phone numbers").findViewById(R.id.btn_cancel).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_right_common_dialog).performClick();
        await(() -> !store.reservedBy("10001", 9003));
        await(() -> row(waiting, "Live: phone numbers") == null || !row(waiting, "Live: phone numbers").findViewById(R.id.btn_cancel).isShown());
    }

    @Test
    public void aReservationMadeInTheDateChoiceReloadsTheWaitingList() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        MainActivity main = listPage();
        RecyclerView waiting = classes(main, 3);
        await(() -> row(waiting, "Live: phone numbers") != null);
        Intent intent = new Intent(app, ChooseCourseDateActivity.class).putExtra("courseId", "101")
                .putExtra("lessonId", "10122").putExtra("ticketCount", 1).putExtra("title", "Live");
        ChooseCourseDateActivity date = Robolectric.buildActivity(ChooseCourseDateActivity.class, intent).setup().get();
        CalendarView calendar = date.findViewById(R.id.calendarView);
        await(() -> !calendar.getSchemeDate().isEmpty());
        LocalDate day = LocalDate.now().plusDays(9); // class 9005, free
        calendar.scrollToCalendar(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        RecyclerView slots = date.findViewById(R.id.rv_choose_course_date);
        await(() -> slots.getChildCount() == 1 && date.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        date.findViewById(R.id.btn_confirm).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_reserve).performClick();
        await(() -> ((BaseQuickAdapter<?, ?>) waiting.getAdapter()).getData().stream()
                .anyMatch(r -> Integer.valueOf(9005).equals(((ResultData) r).getClassScheduleId())));
    }

    @Test
    public void anEvaluationDoneReloadsTheListToEvaluate() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        MainActivity main = listPage();
        RecyclerView toEvaluate = list(main, CourseEvaluateChildListFragment.class);
        await(() -> evaluates(toEvaluate, 9001));
        store.commitSurvey("10001", "9001"); // what the evaluation page sends
        new ClassXX5WebBrowserJSEvent().service_eventComplete(null, null); // then the page tells the app
        await(() -> !evaluates(toEvaluate, 9001));
    }

    private static boolean evaluates(RecyclerView list, int classScheduleId) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .anyMatch(r -> Integer.valueOf(classScheduleId).equals(((ResultData) r).getClassScheduleId()));
    }

    @Test
    public void theTeacherEntersHisClassOnNowFromTheWaitingList() throws Exception {
        StandInServer.signIn(app, "20001");
        MainActivity main = listPage();
        RecyclerView waiting = classes(main, 3);
        await(() -> row(waiting, "Live: prices") != null);
        row(waiting, "Live: prices").findViewById(R.id.btn_go).performClick();
        awaitStreamerRoom(main, "3002");
    }

    @Test
    public void onAMobileNetworkTheTeacherWhoGoesOnEntersHisClassFromTheWaitingList() throws Exception {
        StandInServer.signIn(app, "20001");
        MainActivity main = listPage();
        RecyclerView waiting = classes(main, 3);
        await(() -> row(waiting, "Live: prices") != null);
        NetStatusBus.getInstance().post(NetType.MOBILE);
        row(waiting, "Live: prices").findViewById(R.id.btn_go).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_common_dialog).performClick();
        awaitStreamerRoom(main, "3002");
    }

    /** Waits until the activity has opened the live SDK's streamer room of that channel. */
    public static void awaitStreamerRoom(android.app.Activity activity, String channelId) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(PLVLSLiveStreamerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(channelId, room.getStringExtra(PLVLSLiveStreamerActivity.EXTRA_CHANNEL_ID));
    }

    @Test
    public void aClassOverWithSeveralRecordingsOffersTheChoiceOfReplay() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        JsonObject second = new JsonObject();
        second.addProperty("ocsId", "600002");
        second.addProperty("channelId", 7002);
        second.addProperty("duration", 1200);
        store.schedule(9001).getAsJsonArray("reviews").add(second);
        MainActivity main = listPage();
        RecyclerView over = classes(main, 1);
        await(() -> row(over, "Live: first talk") != null);
        row(over, "Live: first talk").findViewById(R.id.btn_go).performClick();
        View choice = shadowOf(app).getLatestPopupWindow().getContentView();
        RecyclerView replays = choice.findViewById(R.id.rv_playback);
        await(() -> replays.getChildCount() == 2);
        PlayerBusiness.getInstance().setLessonList(null);
        replays.getChildAt(1).performClick();
        await(() -> PlayerBusiness.getInstance().getLessonList() != null);
        assertEquals(600002L, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
    }

    @Test
    public void aClassToEvaluateOpensItsEvaluationPage() throws Exception {
        StandInServer.signIn(app, "10001");
        MainActivity main = listPage();
        RecyclerView toEvaluate = list(main, CourseEvaluateChildListFragment.class);
        await(() -> toEvaluate.getChildCount() > 0 && toEvaluate.getChildAt(toEvaluate.getChildCount() - 1).findViewById(R.id.btn_go) != null);
        View last = toEvaluate.getChildAt(toEvaluate.getChildCount() - 1);
        last.findViewById(R.id.btn_go).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").contains("evaluation?surveyType=1&referenceId=9001"));
        assertFalse(last.findViewById(R.id.btn_go).isEnabled());
    }
}
