/*
 * Hilt entry point in the fragment component for CourseFragment, through which that fragment gets
 * its fields injected.
 */
package app.course.hilt;

import com.mitalia.classx.course.ui.CourseFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseFragment.class
)
@GeneratedEntryPoint
public interface CourseFragmentEntryPoint {
    /**
     * Invoked with the attached fragment; the fragment component implementing it fills in the
     * fragment's injected fields.
     */
    void injectCourseFragment(CourseFragment fragment);
}
