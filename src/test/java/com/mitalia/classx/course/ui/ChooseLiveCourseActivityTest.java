package com.mitalia.classx.course.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.haibin.calendarview.CalendarView;
import com.mitalia.classx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import app.course.StandInServer;
import stubserver.Store;
import com.google.gson.JsonObject;

/** Reserving a live lesson: the lesson choice (from a course's "reserve"), then the date and slot, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(qualifiers = "w360dp-h760dp", instrumentedPackages = "app.course")
public class ChooseLiveCourseActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private ChooseLiveCourseActivity lessons(String courseId) {
        Intent intent = new Intent(app, ChooseLiveCourseActivity.class).putExtra("courseId", courseId);
        return Robolectric.buildActivity(ChooseLiveCourseActivity.class, intent).setup().get();
    }

    @Test
    public void theCoursesLiveLessonsWithTheTicketsAndALessonLeadsToTheDates() throws Exception {
        StandInServer.signIn(app, "10001");
        ChooseLiveCourseActivity choose = lessons("101");
        RecyclerView list = choose.findViewById(R.id.rv_choose_course);
        await(() -> list.getChildCount() == 3);
        assertEquals("1", ((TextView) choose.findViewById(R.id.tv_reserve_ticket_count)).getText().toString());
        list.getChildAt(1).performClick(); // "Live: prices", not reserved
        Intent dates = shadowOf(choose).getNextStartedActivity();
        assertEquals(ChooseCourseDateActivity.class.getName(), dates.getComponent().getClassName());
        assertEquals("10122", dates.getStringExtra("lessonId"));
        assertEquals(1, dates.getIntExtra("ticketCount", 0));
    }

    @Test
    public void anExpiredCourseShowsItsDialog() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        store.course(102).addProperty("expiredDays", -1);
        lessons("102");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The date choice for a lesson of course 101, once it has marked the days to reserve. */
    private ChooseCourseDateActivity dateChoice(String lessonId) throws Exception {
        Intent intent = new Intent(app, ChooseCourseDateActivity.class).putExtra("courseId", "101")
                .putExtra("lessonId", lessonId).putExtra("ticketCount", 1).putExtra("title", "Live");
        ChooseCourseDateActivity date = Robolectric.buildActivity(ChooseCourseDateActivity.class, intent).setup().get();
        CalendarView calendar = date.findViewById(R.id.calendarView);
        await(() -> !calendar.getSchemeDate().isEmpty());
        return date;
    }

    @Test
    public void theDateChoiceOfALessonMarksTheDaysOfItsOwnFreeClassesOnly() throws Exception {
        StandInServer.signIn(app, "10001");
        CalendarView calendar = dateChoice("10123").findViewById(R.id.calendarView);
        // class 9004 (day 3); its 9003 is hers already, other lessons' classes are not its days
        assertEquals(java.util.Set.of(LocalDate.now().plusDays(3).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)),
                calendar.getSchemeDate().keySet());
    }

    /** The date choice for a lesson of course 101, on the day the given number of days ahead; confirms its first slot. */
    private ChooseCourseDateActivity reserve(String lessonId, int daysAhead) throws Exception {
        return reserve(lessonId, daysAhead, () -> { });
    }

    /** As above; meanwhile, once the slot is confirmed and before it is reserved, runs the given change. */
    private ChooseCourseDateActivity reserve(String lessonId, int daysAhead, Runnable meanwhile) throws Exception {
        ChooseCourseDateActivity date = dateChoice(lessonId);
        CalendarView calendar = date.findViewById(R.id.calendarView);
        LocalDate day = LocalDate.now().plusDays(daysAhead);
        calendar.scrollToCalendar(day.getYear(), day.getMonthValue(), day.getDayOfMonth());
        RecyclerView slots = date.findViewById(R.id.rv_choose_course_date);
        await(() -> slots.getChildCount() == 1 && date.findViewById(R.id.btn_confirm).getVisibility() == View.VISIBLE);
        date.findViewById(R.id.btn_confirm).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        meanwhile.run();
        popup.getContentView().findViewById(R.id.btn_reserve).performClick();
        return date;
    }

    @Test
    public void aSlotOfAReservableDayIsReservedWithATicket() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        ChooseCourseDateActivity date = reserve("10122", 9); // class 9005, free
        await(() -> shadowOf(date).peekNextStartedActivity() != null);
        assertTrue(store.reservedBy("10001", 9005));
        assertEquals(0, store.tickets("10001", 101));
        assertEquals(date.getString(R.string.classx_app_reserve_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(CourseDetailActivity.class.getName(), shadowOf(date).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits until the refusal's dialog shows that text. */
    private static void awaitRefusal(String text) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_description_common_dialog) != null // not the loading one
                && text.contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_description_common_dialog)).getText()));
    }

    @Test
    public void aLessonReservedAlreadyGetsItsDialog() throws Exception {
        StandInServer.signIn(app, "10001");
        ChooseCourseDateActivity date = reserve("10123", 3); // class 9004; the user holds 9003 of that lesson
        awaitRefusal(date.getString(R.string.classx_app_reserve_error_3));
    }

    @Test
    public void aReservationWithoutTicketOrOfASlotTakenMeanwhileGetsItsDialog() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        store.rows("tickets").get(0).addProperty("count", 0); // her one ticket of course 101, spent elsewhere
        awaitRefusal(reserve("10122", 9).getString(R.string.classx_app_reserve_error_1)); // class 9005
        store.rows("tickets").get(0).addProperty("count", 1);
        JsonObject other = new JsonObject(); // someone else takes class 9005 while she confirms it
        other.addProperty("userId", "20001");
        other.addProperty("classScheduleId", 9005);
        awaitRefusal(reserve("10122", 9, () -> store.table("reservations").add(other)).getString(R.string.classx_app_reserve_error_2));
        assertTrue(!store.reservedBy("10001", 9005) && store.tickets("10001", 101) == 1);
    }
}
