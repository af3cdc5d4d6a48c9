package app.activity;

import com.mitalia.classx.main.MainActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/**
 * 根据 MainActivity 定制生成的 Entry Point
 */
@InstallIn(ActivityComponent.class)
@OriginatingElement(
        topLevelClass = MainActivity.class
)
@GeneratedEntryPoint
public interface ActivityEntryPoint {
    /**
     * Fills the injected fields of this activity from the activity component it is installed in.
     */
    void injectMainActivity(MainActivity mainActivity);
}
