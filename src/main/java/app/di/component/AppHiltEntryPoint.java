/*
 * Declares an inject method for ClassXApplication in the application component; ApplicationC
 * implements it to fill the application's injected members.
 */
package app.di.component;

import com.mitalia.classx.ClassXApplication;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ApplicationComponent.class)
@OriginatingElement(topLevelClass = ClassXApplication.class)
@GeneratedEntryPoint
public interface AppHiltEntryPoint {
    void inject(ClassXApplication application);
}
