/*
 * Hilt entry point installed in the fragment component and tied to CourseOutlineFragment,
 * declaring how it receives injected fields.
 */
package app.course.hilt;

import com.mitalia.classx.course.ui.CourseOutlineFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseOutlineFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseOutlineFragment.class
)
@GeneratedEntryPoint
public interface CourseOutlineFragmentEntryPoint {
    /**
     * The fragment component implements this, so passing the live fragment populates its injected
     * fields from the component's bindings.
     */
    void injectCourseOutlineFragment(CourseOutlineFragment fragment);
}
