package app.schedule.popup;

import com.mitalia.classx.schedule.ui.CourseScheduleListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseScheduleListFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseScheduleListFragment.class
)
@GeneratedEntryPoint
public interface CourseScheduleListFragmentComponent {
    void injectCourseScheduleListFragment(CourseScheduleListFragment fragment);
}
