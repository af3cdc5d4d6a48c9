package com.mitalia.classx.course.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mitalia.classx.R;
import com.mitalia.classx.schedule.ui.CourseScheduleListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.course.StandInServer;
import app.dialog.AddTeacherDialog;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadLayout;
import org.robolectric.shadows.ShadowDialog;
import stubserver.Store;
import app.player2.PlayerBusiness;
import app.config.UserPlayData;
import app.player2.OcsPlayerListener;
import app.course.upload.StudyRecordUploader;

/** A course's detail page (/main/course_detail) with the extras the Courses tab gives it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The app's API clients read the server URL once per class loader: "app.course" keeps these tests
// in a sandbox of their own, apart from tests that reach those clients with another server or none.
@Config(instrumentedPackages = "app.course")
public class CourseDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private CourseDetailActivity open() throws Exception {
        StandInServer.signIn(app, "10001");
        return launch();
    }

    private CourseDetailActivity launch() {
        Intent intent = new Intent(app, CourseDetailActivity.class)
                .putExtra("courseId", 101).putExtra("courseTitle", "Spoken English A1")
                .putExtra("courseSubtitle", "6 lessons").putExtra("courseImgUrl", "");
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T fragment(CourseDetailActivity detail, Class<T> type) throws Exception {
        await(() -> detail.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(detail.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The Courseware tab's first unit, once its three lessons show. */
    private static RecyclerView firstUnitsLessons(CourseDetailActivity detail) throws Exception {
        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(1).select();
        RecyclerView lessons = fragment(detail, CourseOutlineUnitFragment.class).requireView().findViewById(R.id.rv_course);
        await(() -> lessons.getChildCount() == 3);
        return lessons;
    }

    /** The courseware lesson the player was handed. */
    private static long played() throws Exception {
        await(() -> PlayerBusiness.getInstance().getLessonList() != null);
        return PlayerBusiness.getInstance().getCurrentLesson().mLessonID;
    }

    @Test
    public void theDetailHasSummaryCoursewareAndLiveTabs() throws Exception {
        CourseDetailActivity detail = open();
        TabLayout tabs = detail.findViewById(R.id.tab_course);
        assertEquals(3, tabs.getTabCount());
        assertEquals(detail.getString(R.string.classx_app_live_lesson), text(tabs.getTabAt(2).getCustomView(), R.id.tv_main_tag));
        tabs.getTabAt(2).select();
        assertEquals("101", fragment(detail, CourseScheduleListFragment.class).getArguments().getString("courseId"));
    }

    @Test
    public void theSummaryShowsTheOverviewAndStartsTheLastLesson() throws Exception {
        CourseDetailActivity detail = open();
        View summary = fragment(detail, CourseSummaryFragment.class).requireView();
        await(() -> "Spoken English A1".equals(text(summary, R.id.tv_title)));
        assertEquals("16%", text(summary, R.id.tv_study_progress));
        assertEquals("Hello and goodbye", text(summary, R.id.tv_course_recent_title));
        PlayerBusiness.getInstance().setLessonList(null);
        summary.findViewById(R.id.fl_image).performClick();
        assertEquals(500001L, played());
    }

    @Test
    public void theSummarysWeChatIconShowsTheTeachersQrCode() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        store.course(101).addProperty("qrCode", store.url("files/cover-101.png"));
        CourseDetailActivity detail = launch();
        View summary = fragment(detail, CourseSummaryFragment.class).requireView();
        await(() -> summary.findViewById(R.id.iv_wechat).getVisibility() == View.VISIBLE);
        summary.findViewById(R.id.iv_wechat).performClick();
        AddTeacherDialog dialog = (AddTeacherDialog) ShadowDialog.getLatestDialog();
        LoadLayout picture = (LoadLayout) dialog.findViewById(R.id.iv_teacher).getParent();
        await(() -> picture.getCurrentCallback() == SuccessCallback.class);
    }

    @Test
    public void theOutlineShowsTheUnitsAndChangesUnit() throws Exception {
        CourseDetailActivity detail = open();
        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(1).select();
        View outline = fragment(detail, CourseOutlineFragment.class).requireView();
        ViewPager2 units = outline.findViewById(R.id.viewpager);
        await(() -> units.getAdapter().getItemCount() == 2);
        outline.findViewById(R.id.tv_change_unit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView choices = popup.getContentView().findViewById(R.id.rv_select_unit);
        await(() -> choices.getChildCount() == 2);
        choices.getChildAt(1).performClick();
        assertEquals(1, units.getCurrentItem());
    }

    @Test
    public void aCoursewareLessonOfTheUnitOpensThePlayerAndOnceStudiedToTheEndShowsFinished() throws Exception {
        CourseDetailActivity detail = open();
        RecyclerView lessons = firstUnitsLessons(detail);
        assertEquals("Say your name", text(lessons.getChildAt(1), R.id.tv_course_title));
        PlayerBusiness.getInstance().setLessonList(null);
        lessons.getChildAt(1).performClick();
        assertEquals(500002L, played());
        // The listener the outline hands the player (it travels as a Serializable extra).
        OcsPlayerListener listener = new StudyRecordUploader(10112, "500002", 101, 0);
        // The player keeps its play data, then tells the listener it closed: studied to the end.
        UserPlayData data = new UserPlayData();
        data.setIsStudyCompleted(true);
        data.setExitTimeInMills(480_000);
        PlayerBusiness.getInstance().saveUserPlayData(data);
        listener.onClose(PlayerBusiness.getInstance().getCurrentLesson(), 480_000, 0, 480_000, 480_000);
        String finished = detail.getString(R.string.classx_app_study_finished);
        await(() -> finished.equals(text(lessons.getChildAt(1), R.id.tv_course_learned)));
    }

    @Test
    public void aUnitsLiveLessonOverWithOneRecordingPlaysItsReplay() throws Exception {
        CourseDetailActivity detail = open();
        RecyclerView lessons = firstUnitsLessons(detail);
        assertEquals("Live: first talk", text(lessons.getChildAt(2), R.id.tv_course_title)); // class 9001, over
        PlayerBusiness.getInstance().setLessonList(null);
        lessons.getChildAt(2).performClick();
        assertEquals(600001L, played());
    }

    @Test
    public void aUnitsLiveLessonOverWithoutRecordingSaysSo() throws Exception {
        StandInServer.signIn(app, "10001").schedule(9001).getAsJsonArray("reviews").remove(0);
        CourseDetailActivity detail = launch();
        RecyclerView lessons = firstUnitsLessons(detail);
        lessons.getChildAt(2).performClick();
        String noReview = detail.getString(R.string.classx_app_lesson_no_review);
        await(() -> noReview.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
