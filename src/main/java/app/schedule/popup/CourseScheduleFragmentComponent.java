package app.schedule.popup;

import com.mitalia.classx.schedule.ui.CourseScheduleFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseScheduleFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseScheduleFragment.class
)
@GeneratedEntryPoint
public interface CourseScheduleFragmentComponent {
    void injectCourseScheduleFragment(CourseScheduleFragment fragment);
}
