/*
 * Dagger module installed in the activity-retained component that contributes
 * ChooseLiveCourseViewModel's assisted factory to the string-keyed ViewModelAssistedFactory map.
 */
package app.course.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.course.vm.ChooseLiveCourseViewModel;
import com.mitalia.classx.course.vm.ChooseLiveCourseViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 ChooseLiveCourseViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = ChooseLiveCourseViewModel.class
)
public interface ChooseLiveCourseViewModelModule {
    /**
     * Dagger takes the parameter itself as the map value, so no implementation exists. The key
     * equals the ViewModel's fully qualified name; a rename or move of that class needs this
     * string changed, and a repeated key fails the Dagger build.
     */
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.course.vm.ChooseLiveCourseViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(ChooseLiveCourseViewModel_AssistedFactory factory);
}
