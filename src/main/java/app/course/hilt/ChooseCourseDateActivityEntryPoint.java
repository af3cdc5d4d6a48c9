/*
 * Hilt entry point installed in the activity component and tied to ChooseCourseDateActivity,
 * through which that activity's fields get injected.
 */
package app.course.hilt;

import com.mitalia.classx.course.ui.ChooseCourseDateActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 ChooseCourseDateActivity 定制生成的 Entry Point
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = ChooseCourseDateActivity.class
)
@GeneratedEntryPoint
public interface ChooseCourseDateActivityEntryPoint {
    /**
     * Called with the live activity; the activity component implementing this interface fills its
     * injected fields from the component's bindings.
     */
    void injectChooseCourseDateActivity(ChooseCourseDateActivity activity);
}
