package app.schedule.popup;

import com.mitalia.classx.schedule.ui.CourseScheduleChildListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseScheduleChildListFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseScheduleChildListFragment.class
)
@GeneratedEntryPoint
public interface CourseScheduleChildListFragmentComponent {
    void injectCourseScheduleChildListFragment(CourseScheduleChildListFragment fragment);
}
