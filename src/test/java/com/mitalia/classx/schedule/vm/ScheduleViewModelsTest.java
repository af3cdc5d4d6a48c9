package com.mitalia.classx.schedule.vm;

import static app.course.StandInServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.mitalia.classx.schedule.bean.CancelScheduleRequestParamData;
import com.mitalia.classx.schedule.bean.CourseList;
import com.mitalia.classx.schedule.bean.CourseListRequestBean;
import com.mitalia.classx.schedule.bean.CourseListRequestParamData;
import com.mitalia.classx.schedule.bean.ScheduleList;
import com.mitalia.classx.survey.bean.CommittedRequestBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

import app.course.StandInServer;
import app.di.component.schedule.viewmodel.CourseScheduleChildListViewModelFactoryProvider;
import app.di.component.schedule.viewmodel.CourseScheduleListViewModelFactoryProvider;
import app.di.component.schedule.viewmodel.LiveScheduleViewModelFactoryProvider;
import app.schedule.repository.CourseReserveRepository;
import app.schedule.repository.ScheduleListRepository;
import app.schedule.repository.ScheduleRepository;
import stubserver.Store;

/** The schedule tab's view models (calendar, class lists, evaluations), made as the Hilt component makes them. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(application = Application.class, instrumentedPackages = "app.course")
public class ScheduleViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static String day(int days) {
        return LocalDate.now().plusDays(days).toString();
    }

    private static CourseScheduleChildListViewModel lists() {
        return CourseScheduleChildListViewModelFactoryProvider.create(ScheduleRepository::new).get()
                .create(new SavedStateHandle());
    }

    private static CourseListRequestBean request(int type) {
        CourseListRequestParamData filter = new CourseListRequestParamData();
        filter.setCourseId("101");
        filter.setScheduleTimeType(type);
        CourseListRequestBean bean = new CourseListRequestBean();
        bean.setParamData(filter);
        bean.setPageNum(1);
        bean.setPageSize(10);
        return bean;
    }

    @Test
    public void theCalendarMarksTheDaysWithClassesAndListsADaysClasses() throws Exception {
        StandInServer.start(app, "10001");
        LiveScheduleViewModel vm = LiveScheduleViewModelFactoryProvider.create(ScheduleListRepository::new).get()
                .create(new SavedStateHandle());
        List<String> dates = next(vm.getDateLiveData(), () -> vm.requestScheduleDate(day(-7), day(7)));
        assertTrue(dates.toString(), dates.contains(day(2)) && dates.contains(day(-2)));
        assertFalse(dates.contains(day(3)));

        List<ScheduleList> classes = next(vm.getListLiveData(), () -> vm.requestScheduleList(day(2), day(2), true));
        assertEquals(1, classes.size());
        assertEquals("9003", classes.get(0).getClassScheduleId());
        assertEquals("Live: phone numbers", classes.get(0).getName());
        assertTrue(classes.get(0).isCancelReservation());
    }

    @Test
    public void cancellingAClassFreesItsTicketOnce() throws Exception {
        Store store = StandInServer.start(app, "10001");
        CourseScheduleChildListViewModel vm = lists();
        assertEquals(2, next(vm.getCourseLiveData(), () -> vm.requestScheduleDate(request(3))).getPagination().getTotalCount());
        CancelScheduleRequestParamData cancel = new CancelScheduleRequestParamData();
        cancel.setScheduleId("9003");
        assertEquals(Integer.valueOf(0), next(vm.getCancelScheduleLiveData(), () -> vm.cancelSchedule(cancel)));
        assertFalse(store.reservedBy("10001", 9003));
        assertEquals(2, store.tickets("10001", 101));
        assertEquals(1, next(vm.getCourseLiveData(), () -> vm.requestScheduleDate(request(3))).getPagination().getTotalCount());
        assertNull(next(vm.getCancelScheduleLiveData(), () -> vm.cancelSchedule(cancel)));
    }

    @Test
    public void aClassOverIsToEvaluateUntilItsSurveyIsSent() throws Exception {
        Store store = StandInServer.start(app, "10001");
        CourseScheduleChildListViewModel vm = lists();
        CourseList toEvaluate = next(vm.getCourseLiveData(), () -> vm.requestScheduleDate(request(4)));
        assertEquals(Integer.valueOf(9001), toEvaluate.getResultData().get(0).getClassScheduleId());
        CommittedRequestBean survey = new CommittedRequestBean();
        survey.setSurveyType(1);
        survey.setClassId("101");
        survey.setReferenceId("9001");
        assertTrue(next(vm.getCheckCommitLiveData(), () -> vm.checkCommit(survey)));

        store.commitSurvey("10001", "9001");
        assertFalse(next(vm.getCheckCommitLiveData(), () -> vm.checkCommit(survey)));
        assertTrue(next(vm.getCourseLiveData(), () -> vm.requestScheduleDate(request(4))).getResultData().isEmpty());
    }

    @Test
    public void theCourseSaysWhetherItOffersReservingAndACourseNotTheUsersNothing() throws Exception {
        StandInServer.start(app, "10001");
        CourseScheduleListViewModel vm = CourseScheduleListViewModelFactoryProvider.create(CourseReserveRepository::new)
                .get().create(new SavedStateHandle());
        assertTrue(next(vm.getLiveData(), () -> vm.requestScheduleDate("101")).getAllowReservationLive());

        assertNull(next(vm.getLiveData(), () -> vm.requestScheduleDate("103")));
    }
}
