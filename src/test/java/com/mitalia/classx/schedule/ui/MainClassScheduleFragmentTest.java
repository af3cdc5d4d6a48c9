package com.mitalia.classx.schedule.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mitalia.classx.R;
import com.mitalia.classx.main.MainActivity;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.type.NetType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.calendar.CalendarProviderStandIn;
import com.haibin.calendarview.CalendarView;
import java.time.LocalDate;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;
import app.course.StandInServer;
import android.os.Looper;
import app.player2.PlayerBusiness;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.mitalia.classx.schedule.bean.ScheduleList;
import java.time.Duration;
import java.time.LocalDateTime;

/** The Schedule tab of MainActivity (calendar and list pages, its menu) for a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(qualifiers = "w360dp-h760dp", instrumentedPackages = "app.course")
public class MainClassScheduleFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private MainActivity scheduleTab() throws Exception {
        StandInServer.signIn(app, "10001");
        return openedScheduleTab();
    }

    /** MainActivity turned to the Schedule tab, for the user signed in. */
    private MainActivity openedScheduleTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        await(() -> main.findViewById(R.id.tab_main) != null && ((TabLayout) main.findViewById(R.id.tab_main)).getTabCount() == 3);
        ((TabLayout) main.findViewById(R.id.tab_main)).getTabAt(1).select();
        await(() -> main.findViewById(R.id.tabLayout_schedule) != null);
        return main;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) throws Exception {
        await(() -> fragments(main).anyMatch(type::isInstance));
        return type.cast(fragments(main).filter(type::isInstance).findFirst().get());
    }

    /** The screen's fragments, with the pages each one holds in its own child manager. */
    public static java.util.stream.Stream<Fragment> fragments(MainActivity main) {
        return fragments(main.getSupportFragmentManager());
    }

    public static java.util.stream.Stream<Fragment> fragments(androidx.fragment.app.FragmentManager manager) {
        return manager.getFragments().stream().flatMap(f -> java.util.stream.Stream.concat(java.util.stream.Stream.of(f),
                f.isAdded() ? fragments(f.getChildFragmentManager()) : java.util.stream.Stream.empty()));
    }

    private static void menu(MainActivity main, int item) {
        main.findViewById(R.id.iv_tab).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    @Test
    public void theScheduleTabHasCalendarAndListAndItsMenuJoinsAPublicCourse() throws Exception {
        MainActivity main = scheduleTab();
        TabLayout tabs = main.findViewById(R.id.tabLayout_schedule);
        assertEquals(main.getString(R.string.classx_app_calendar),
                ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_main_tag)).getText().toString());
        assertEquals(main.getString(R.string.classx_app_list),
                ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_main_tag)).getText().toString());
        menu(main, R.id.tv_join_public_course);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").endsWith("joinLiveClass"));
    }

    @Test
    public void theCalendarListsTodaysClassesAndSyncsTheNextDaysToTheSystemCalendar() throws Exception {
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = scheduleTab();
        View calendar = fragment(main, CourseScheduleFragment.class).requireView();
        RecyclerView day = calendar.findViewById(R.id.rv);
        await(() -> day.getChildCount() == 1);
        assertEquals("Live: prices", ((TextView) day.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        String today = LocalDate.now().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        await(() -> ((CalendarView) calendar.findViewById(R.id.calendarView)).getSchemeDate().containsKey(today)); // a day with classes is marked

        menu(main, R.id.tv_calendar_sync);
        await(() -> events() == 3); // the user's classes of the next 30 days: 9002 (now), 9003 (reserved), 9006 (open)
    }

    @Test
    public void aClassOfTheDayIsSharedAndAReservationCancelledFromTheCalendar() throws Exception {
        MainActivity main = scheduleTab();
        Store store = StandInServer.server().store();
        View calendar = fragment(main, CourseScheduleFragment.class).requireView();
        RecyclerView day = calendar.findViewById(R.id.rv);
        await(() -> day.getChildCount() == 1);
        day.getChildAt(0).findViewById(R.id.btn_share).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("share/3002"));

        LocalDate reserved = LocalDate.now().plusDays(2); // class 9003, reserved by the user
        ((CalendarView) calendar.findViewById(R.id.calendarView)).scrollToCalendar(reserved.getYear(), reserved.getMonthValue(), reserved.getDayOfMonth());
        await(() -> day.getChildCount() == 1 && "Live: phone numbers".contentEquals(((TextView) day.getChildAt(0).findViewById(R.id.tv_title)).getText())
                && day.getChildAt(0).findViewById(R.id.btn_cancel).isShown());
        day.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_common_dialog).performClick();
        await(() -> !store.reservedBy("10001", 9003));
        await(() -> day.getChildCount() == 0 || !day.getChildAt(0).findViewById(R.id.btn_cancel).isShown());
    }

    @Test
    public void theTeacherEntersHisClassOnNowFromTheCalendar() throws Exception {
        StandInServer.signIn(app, "20001");
        MainActivity main = openedScheduleTab();
        RecyclerView day = fragment(main, CourseScheduleFragment.class).requireView().findViewById(R.id.rv);
        await(() -> CourseScheduleListFragmentTest.row(day, "Live: prices") != null);
        CourseScheduleListFragmentTest.row(day, "Live: prices").findViewById(R.id.btn_go).performClick();
        CourseScheduleListFragmentTest.awaitStreamerRoom(main, "3002");
    }

    @Test
    public void onAMobileNetworkTheTeacherEntersTheClassWhoseEntryHeConfirms() throws Exception {
        Store store = StandInServer.signIn(app, "20001");
        JsonObject other = store.schedule(9002).deepCopy(); // a second class of his on now, in another room
        other.addProperty("classScheduleId", 9200);
        other.addProperty("lessonId", 10123);
        other.addProperty("roomId", 3099);
        store.table("schedules").add(other);
        MainActivity main = openedScheduleTab();
        RecyclerView day = fragment(main, CourseScheduleFragment.class).requireView().findViewById(R.id.rv);
        await(() -> CourseScheduleListFragmentTest.row(day, "Live: phone numbers") != null
                && CourseScheduleListFragmentTest.row(day, "Live: prices") != null);
        NetStatusBus.getInstance().post(NetType.MOBILE);
        CourseScheduleListFragmentTest.row(day, "Live: phone numbers").findViewById(R.id.btn_go).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left_common_dialog).performClick(); // not this one
        CourseScheduleListFragmentTest.row(day, "Live: prices").findViewById(R.id.btn_go).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right_common_dialog).performClick();
        CourseScheduleListFragmentTest.awaitStreamerRoom(main, "3002");
    }

    @Test
    public void aClassOverPlaysItsRecordingAndTheDaysListReloadedOnItsTimerOffersTheChoiceOfReplay() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        JsonObject over = store.schedule(9001); // her class over with one recording, moved to today
        over.addProperty("beginTime", Store.TIME.format(LocalDate.now().atStartOfDay()));
        over.addProperty("endTime", Store.TIME.format(LocalDateTime.now().withNano(0)));
        MainActivity main = openedScheduleTab();
        RecyclerView day = fragment(main, CourseScheduleFragment.class).requireView().findViewById(R.id.rv);
        await(() -> CourseScheduleListFragmentTest.row(day, "Live: first talk") != null);
        PlayerBusiness.getInstance().setLessonList(null);
        CourseScheduleListFragmentTest.row(day, "Live: first talk").findViewById(R.id.btn_go).performClick();
        await(() -> PlayerBusiness.getInstance().getLessonList() != null);
        assertEquals(600001L, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);

        JsonObject second = new JsonObject(); // a second recording, which only a reload of the day shows
        second.addProperty("ocsId", "600002");
        second.addProperty("channelId", 7002);
        second.addProperty("duration", 1200);
        over.getAsJsonArray("reviews").add(second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CourseScheduleFragment.REFRESH_INTERVAL));
        await(() -> ((BaseQuickAdapter<?, ?>) day.getAdapter()).getData().stream().anyMatch(c -> ((ScheduleList) c).getScheduleReviews().size() == 2));
        CourseScheduleListFragmentTest.row(day, "Live: first talk").findViewById(R.id.btn_go).performClick();
        RecyclerView replays = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_playback);
        await(() -> replays.getChildCount() == 2);
        PlayerBusiness.getInstance().setLessonList(null);
        replays.getChildAt(1).performClick();
        await(() -> PlayerBusiness.getInstance().getLessonList() != null);
        assertEquals(600002L, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
    }

    private int events() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.calendar/events"), null, null, null, null)) {
            return c.getCount();
        }
    }
}
