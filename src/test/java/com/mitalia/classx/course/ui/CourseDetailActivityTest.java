package com.mitalia.classx.course.ui;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mitalia.classx.R;
import com.mitalia.classx.schedule.ui.CourseScheduleListFragment;
import com.mitalia.classx.schedule.ui.MainClassScheduleFragmentTest;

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
import com.google.gson.JsonObject;
import com.sunchen.netbus.NetStatusBus;
import com.sunchen.netbus.type.NetType;
import java.time.LocalDate;
import org.robolectric.shadows.ShadowToast;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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
        await(() -> MainClassScheduleFragmentTest.fragments(detail.getSupportFragmentManager()).anyMatch(type::isInstance));
        return type.cast(MainClassScheduleFragmentTest.fragments(detail.getSupportFragmentManager()).filter(type::isInstance).findFirst().get());
    }

    /** The Courseware tab's first unit, once its three lessons show. */
    private static RecyclerView firstUnitsLessons(CourseDetailActivity detail) throws Exception {
        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(1).select();
        RecyclerView lessons = fragment(detail, CourseOutlineUnitFragment.class).requireView().findViewById(R.id.rv_course);
        await(() -> lessons.getChildCount() == 3);
        return lessons;
    }

    /** The Courseware tab's second unit, turned to, once its three lessons show. */
    private static RecyclerView secondUnitsLessons(CourseDetailActivity detail) throws Exception {
        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(1).select();
        ViewPager2 units = fragment(detail, CourseOutlineFragment.class).requireView().findViewById(R.id.viewpager);
        await(() -> units.getAdapter().getItemCount() == 2);
        units.setCurrentItem(1, false);
        androidx.fragment.app.FragmentManager pages = fragment(detail, CourseOutlineFragment.class).getChildFragmentManager();
        await(() -> pages.findFragmentByTag("f1") != null && pages.findFragmentByTag("f1").getView() != null);
        RecyclerView lessons = pages.findFragmentByTag("f1").requireView().findViewById(R.id.rv_course);
        await(() -> lessons.getChildCount() == 3);
        return lessons;
    }

    private static void awaitToast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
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
    public void theSummaryShowsTheOverviewAndStartsTheFirstLesson() throws Exception {
        CourseDetailActivity detail = open();
        View summary = fragment(detail, CourseSummaryFragment.class).requireView();
        await(() -> "Spoken English A1".equals(text(summary, R.id.tv_title)));
        assertEquals("16%", text(summary, R.id.tv_study_progress));
        assertEquals("Hello and goodbye", text(summary, R.id.tv_course_recent_title));
        assertEquals(detail.getString(R.string.classx_app_learned2_format, 0), text(summary, R.id.tv_course_recent_study_progress));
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
        ViewGroup tabs = (ViewGroup) ((ViewGroup) outline.findViewById(R.id.indicator_unit)).getChildAt(0);
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.tab_indicator).getVisibility());
        tabs.getChildAt(0).performClick(); // the unit tabs turn the pager too
        assertEquals(0, units.getCurrentItem());
    }

    @Test
    public void aRefreshOfTheOutlineShowsWhatTheServerKeptMeanwhile() throws Exception {
        Store store = StandInServer.signIn(app, "10001");
        CourseDetailActivity detail = launch();
        RecyclerView lessons = firstUnitsLessons(detail);
        studied(store, 10112, "500002", 480, 480); // "Say your name", studied to the end elsewhere
        ((SmartRefreshLayout) fragment(detail, CourseOutlineFragment.class).requireView().findViewById(R.id.refresh)).autoRefresh();
        String finished = detail.getString(R.string.classx_app_study_finished);
        await(() -> finished.equals(text(lessons.getChildAt(1), R.id.tv_course_learned)));
    }

    /** Keeps a study record of the user 10001 on the server, as the player's uploader sends it. */
    private static void studied(Store store, int lessonId, String ocsId, int position, int totalTime) {
        JsonObject record = new JsonObject();
        record.addProperty("lessonId", lessonId);
        record.addProperty("courseId", 101);
        record.addProperty("ocsId", ocsId);
        record.addProperty("playPosition", position);
        record.addProperty("totalTime", totalTime);
        store.saveStudyRecord("10001", record);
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
        awaitToast(detail.getString(R.string.classx_app_lesson_no_review));
    }

    @Test
    public void aUnitsLiveLessonOverWithSeveralRecordingsOffersTheChoiceOfReplay() throws Exception {
        JsonObject second = new JsonObject();
        second.addProperty("ocsId", "600002");
        second.addProperty("channelId", 7002);
        second.addProperty("duration", 1200);
        StandInServer.signIn(app, "10001").schedule(9001).getAsJsonArray("reviews").add(second);
        CourseDetailActivity detail = launch();
        RecyclerView lessons = firstUnitsLessons(detail);
        lessons.getChildAt(2).performClick();
        RecyclerView replays = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_playback);
        await(() -> replays.getChildCount() == 2);
        PlayerBusiness.getInstance().setLessonList(null);
        replays.getChildAt(1).performClick();
        assertEquals(600002L, played());
    }

    @Test
    public void aSecondUnitsLiveLessonsSayWhenTheyOpenAndNeedANetwork() throws Exception {
        CourseDetailActivity detail = open();
        RecyclerView lessons = secondUnitsLessons(detail);
        assertEquals("Live: phone numbers", text(lessons.getChildAt(2), R.id.tv_course_title)); // class 9003, reserved, in two days
        assertEquals(detail.getString(R.string.classx_app_not_started), text(lessons.getChildAt(2), R.id.tv_course_learned));
        lessons.getChildAt(2).performClick();
        awaitToast(detail.getString(R.string.classx_app_15_minutes_entry));

        // "Live: prices", class 9002, on now
        assertEquals(detail.getString(R.string.classx_app_live), text(lessons.getChildAt(1), R.id.tv_course_learned));
        NetStatusBus.getInstance().post(NetType.NONE);
        lessons.getChildAt(1).performClick();
        awaitToast(detail.getString(R.string.classx_app_no_network));
        NetStatusBus.getInstance().post(NetType.MOBILE);
        lessons.getChildAt(1).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(detail.getString(R.string.classx_app_mobile_network_environment),
                ((TextView) prompt.findViewById(R.id.tv_title_common_dialog)).getText().toString());
        prompt.findViewById(R.id.btn_left_common_dialog).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void aLiveLessonWithoutAClassOfTheUserSaysItIsNotArranged() throws Exception {
        StandInServer.signIn(app, "10001").cancel("10001", 9003); // "Live: phone numbers" has no class of hers left
        CourseDetailActivity detail = launch();
        RecyclerView lessons = secondUnitsLessons(detail);
        assertEquals(detail.getString(R.string.classx_app_unscheduled), text(lessons.getChildAt(2), R.id.tv_course_learned));
        lessons.getChildAt(2).performClick();
        awaitToast(detail.getString(R.string.classx_app_not_course_arranging));
    }

    @Test
    public void theLessonLastLearnedIsContinuedFromTheSummaryAndTheOutlineOpensOnItsUnit() throws Exception {
        studied(StandInServer.signIn(app, "10001"), 10121, "500003", 270, 540); // "One to ten", the second unit's first lesson
        CourseDetailActivity detail = launch();
        View summary = fragment(detail, CourseSummaryFragment.class).requireView();
        String lastLearned = detail.getString(R.string.classx_app_last_learned);
        await(() -> lastLearned.equals(text(summary, R.id.tv_last_learned)));
        assertEquals("One to ten", text(summary, R.id.tv_course_recent_title));
        PlayerBusiness.getInstance().setLessonList(null);
        summary.findViewById(R.id.fl_image).performClick();
        assertEquals(500003L, played());

        ((TabLayout) detail.findViewById(R.id.tab_course)).getTabAt(1).select();
        ViewPager2 units = fragment(detail, CourseOutlineFragment.class).requireView().findViewById(R.id.viewpager);
        androidx.fragment.app.FragmentManager pages = fragment(detail, CourseOutlineFragment.class).getChildFragmentManager();
        await(() -> units.getCurrentItem() == 1 && pages.findFragmentByTag("f1") != null
                && pages.findFragmentByTag("f1").getView() != null);
        RecyclerView lessons = pages.findFragmentByTag("f1").requireView().findViewById(R.id.rv_course);
        await(() -> lessons.getChildCount() == 3);
        assertEquals(View.VISIBLE, lessons.getChildAt(0).findViewById(R.id.item_course_iv_last_time_learned).getVisibility());
    }

    @Test
    public void theSummaryShowsTheValidityTheHtmlSummaryAndTheBlurredCover() throws Exception {
        CourseDetailActivity detail = open();
        View summary = fragment(detail, CourseSummaryFragment.class).requireView();
        String until = LocalDate.now().plusDays(150).toString(); // the course's expiry, as the server keeps it
        await(() -> until.equals(text(summary, R.id.tv_valid)));
        String page = shadowOf((WebView) summary.findViewById(R.id.webview_summary)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<body><p>Greetings, numbers and small talk.</p></body>"));
        ImageView blurred = summary.findViewById(R.id.iv_blurred);
        await(() -> blurred.getDrawable() instanceof BitmapDrawable);
        Bitmap cover = ((BitmapDrawable) ((ImageView) summary.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
        assertEquals(Math.max(1, cover.getWidth() / 10), ((BitmapDrawable) blurred.getDrawable()).getBitmap().getWidth());
    }
}
