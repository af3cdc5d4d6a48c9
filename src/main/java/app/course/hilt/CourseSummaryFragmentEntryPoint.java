/*
 * Hilt entry point in the fragment component for CourseSummaryFragment, giving that fragment a way
 * to have its fields injected.
 */
package app.course.hilt;

import com.mitalia.classx.course.ui.CourseSummaryFragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseSummaryFragment 定制生成的 Entry Point
 */
@InstallIn(FragmentComponent.class)
@OriginatingElement(
        topLevelClass = CourseSummaryFragment.class
)
@GeneratedEntryPoint
public interface CourseSummaryFragmentEntryPoint {
    /**
     * Called with the attached fragment; the fragment component behind this interface supplies its
     * injected fields.
     */
    void injectCourseSummaryFragment(CourseSummaryFragment fragment);
}
