/*
 * Hilt entry point in the activity component, tied to ChooseLiveCourseActivity, giving that
 * activity a way to have its fields injected.
 */
package app.course.hilt;

import com.mitalia.classx.course.ui.ChooseLiveCourseActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 ChooseLiveCourseActivity 定制生成的 Entry Point
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = ChooseLiveCourseActivity.class
)
@GeneratedEntryPoint
public interface ChooseLiveCourseActivityEntryPoint {
    /**
     * The activity component implements this method, so calling it with the running activity
     * populates the activity's injected fields.
     */
    void injectChooseLiveCourseActivity(ChooseLiveCourseActivity activity);
}
