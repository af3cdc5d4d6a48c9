package app.schedule.popup;

import com.mitalia.classx.schedule.ui.CourseEvaluateChildListFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseEvaluateChildListFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseEvaluateChildListFragment.class
)
@GeneratedEntryPoint
public interface CourseEvaluateChildListFragmentComponent {
    void injectCourseEvaluateChildListFragment(CourseEvaluateChildListFragment fragment);
}
