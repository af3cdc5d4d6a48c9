/*
 * Hilt entry point installed in the activity component for CourseDetailActivity, declaring how
 * that activity receives its injected fields.
 */
package app.course.hilt;

import com.mitalia.classx.course.ui.CourseDetailActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 CourseDetailActivity 定制生成的 Entry Point
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = CourseDetailActivity.class
)
@GeneratedEntryPoint
public interface CourseDetailActivityEntryPoint {
    /**
     * The component behind this interface supplies every field the activity asks to have injected
     * when this is called on it.
     */
    void injectCourseDetailActivity(CourseDetailActivity activity);
}
