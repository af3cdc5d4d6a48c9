package com.mitalia.classx.course.vm;

import static app.course.StandInServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.mitalia.classx.schedule.bean.ReserveDateTimeDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;

import app.course.StandInServer;
import app.course.provider.ChooseLiveCourseRepositoryProvider;
import app.course.provider.CourseDateRepositoryProvider;
import app.course.viewmodel.di.ChooseCourseDateViewModelFactoryProvider;
import app.course.viewmodel.di.ChooseLiveCourseViewModelFactoryProvider;

/** Choosing a live lesson and reserving one of its dates, through the two screens' view models. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(application = Application.class, instrumentedPackages = "app.course")
public class ReserveViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static ChooseLiveCourseViewModel lessons() {
        return ChooseLiveCourseViewModelFactoryProvider.create(ChooseLiveCourseRepositoryProvider.getInstance())
                .get().create(new SavedStateHandle());
    }

    private static int tickets(ChooseLiveCourseViewModel vm) throws Exception {
        return next(vm.getLiveClassData(), () -> vm.findCourseLessonByCourseId("101")).getBody().getCouponNum();
    }

    @Test
    public void reservingADayTakesTheTicketAndTheNextOneFailsWithItsCode() throws Exception {
        StandInServer.start(app, "10001");
        ChooseLiveCourseViewModel live = lessons();
        assertEquals(1, tickets(live));

        ChooseCourseDateViewModel dates = ChooseCourseDateViewModelFactoryProvider
                .create(CourseDateRepositoryProvider.getInstance()).get().create(new SavedStateHandle());
        String day = LocalDate.now().plusDays(9).toString();
        assertTrue(next(dates.getReservationCalendarData(), () -> dates.reservationCalendar("101", "10122", "", 0))
                .getReserveDateList().contains(day));
        ReserveDateTimeDetail slot = next(dates.getReservationCalendarData(),
                () -> dates.reservationCalendar("101", "10122", day, 2)).getReserveDateTimeDetailList().get(0);

        assertEquals("0", next(dates.getReserveClassData(),
                () -> dates.reserveClass("10122", "101", slot.getStartTime(), slot.getEndTime())));
        assertEquals(0, tickets(live));
        String later = LocalDate.now().plusDays(16) + "T19:00:00";
        assertEquals("-20000141", next(dates.getReserveClassData(),
                () -> dates.reserveClass("10113", "101", later, later)));
    }

    @Test
    public void anExpiredCourseAnswersItsCodeAndAFailedCallNothing() throws Exception {
        StandInServer.start(app, "10001").course(101).addProperty("expiredDays", -1);
        ChooseLiveCourseViewModel live = lessons();
        assertEquals(-20000135, next(live.getLiveClassData(), () -> live.findCourseLessonByCourseId("101")).getCode());

        StandInServer.stop();
        ChooseCourseDateViewModel dates = ChooseCourseDateViewModelFactoryProvider
                .create(CourseDateRepositoryProvider.getInstance()).get().create(new SavedStateHandle());
        assertNull(next(dates.getReserveClassData(), () -> dates.reserveClass("10122", "101", "", "")));
    }
}
