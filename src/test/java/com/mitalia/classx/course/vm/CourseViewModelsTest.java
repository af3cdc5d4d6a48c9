package com.mitalia.classx.course.vm;

import static app.course.StandInServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.mitalia.classx.course.bean.CourseDetail;
import com.mitalia.classx.course.bean.CourseOverview;
import com.mitalia.classx.course.bean.CourseUserByPage;
import com.mitalia.classx.course.bean.RecentLiveClass;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.course.StandInServer;
import app.course.provider.CourseSummaryRepositoryProvider;
import app.course.provider.CourseRepositoryProvider;
import app.course.viewmodel.di.CourseDetailViewModelFactoryProvider;
import app.course.viewmodel.di.CourseSummaryViewModelFactoryProvider;
import app.course.viewmodel.di.CourseViewModelFactoryProvider;

/** The course tab, course summary and outline view models, made as the Hilt component makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(application = Application.class, instrumentedPackages = "app.course")
public class CourseViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static CourseViewModel courses() {
        return CourseViewModelFactoryProvider.create(CourseRepositoryProvider.getInstance()).get()
                .create(new SavedStateHandle());
    }

    @Test
    public void theCourseListComesAPageAtATimeWithTheClassOnNow() throws Exception {
        StandInServer.start(app, "10001");
        CourseViewModel vm = courses();
        CourseUserByPage first = next(vm.getCourseLiveData(), () -> vm.getCourse(1, 1, true));
        assertEquals(2, first.getPagination().getTotalCount());
        assertEquals(101, first.getResultData().get(0).getCourseId());
        assertEquals("Spoken English A1", first.getResultData().get(0).getCourseName());
        assertTrue(next(vm.getCourseLiveData(), () -> vm.getCourse(2, 1, true)).getResultData().isEmpty());

        RecentLiveClass live = next(vm.getRecentLiveClassLiveData(), vm::getRecentLiveClass);
        assertEquals("3002", live.getRoomId());
        assertEquals("Mr. Lee", live.getTeacherName());
    }

    @Test
    public void aCoursesOverviewAndItsUnitsOfLessons() throws Exception {
        StandInServer.start(app, "10001");
        CourseSummaryViewModel summary = CourseSummaryViewModelFactoryProvider
                .create(CourseSummaryRepositoryProvider.getInstance()).get().create(new SavedStateHandle());
        CourseOverview overview = next(summary.getCourseSummaryLiveData(), () -> summary.getCourseSummary(101));
        assertEquals("Spoken English A1", overview.getCourseFrontName());
        assertEquals("500001", overview.getFirstOcsId());
        assertTrue(overview.getHasLive());

        CourseDetailViewModel outline = CourseDetailViewModelFactoryProvider
                .create(CourseRepositoryProvider.getInstance()).get().create(new SavedStateHandle());
        CourseDetail detail = next(outline.getCourseDetailLiveData(), () -> outline.getCourseDetail(101));
        assertEquals(2, detail.getUnitList().size());
        assertEquals("Unit 2 Numbers", detail.getUnitList().get(1).getName());
        assertEquals("Live: prices", detail.getUnitList().get(1).getLessonList().get(1).getName());
    }

    @Test
    public void aCourseNotTheUsersOrAServerDownGivesNothing() throws Exception {
        StandInServer.start(app, "10001");
        CourseDetailViewModel outline = CourseDetailViewModelFactoryProvider
                .create(CourseRepositoryProvider.getInstance()).get().create(new SavedStateHandle());
        assertNull(next(outline.getCourseDetailLiveData(), () -> outline.getCourseDetail(103)));

        StandInServer.stop();
        CourseViewModel vm = courses();
        assertNull(next(vm.getCourseLiveData(), () -> vm.getCourse(1, 1, true)));
    }
}
