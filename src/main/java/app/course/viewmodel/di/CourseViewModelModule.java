/*
 * Dagger module in the activity-retained component that contributes CourseViewModel's assisted
 * factory to the string-keyed ViewModelAssistedFactory map.
 */
package app.course.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.course.vm.CourseViewModel;
import com.mitalia.classx.course.vm.CourseViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 CourseViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = CourseViewModel.class
)
public interface CourseViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.course.vm.CourseViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(CourseViewModel_AssistedFactory factory);
}
