/*
 * Dagger module in the activity-retained component that places CourseDetailViewModel's assisted
 * factory into the string-keyed map of ViewModelAssistedFactory entries.
 */
package app.course.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.course.vm.CourseDetailViewModel;
import com.mitalia.classx.course.vm.CourseDetailViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 CourseDetailViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = CourseDetailViewModel.class
)
public interface CourseDetailViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.course.vm.CourseDetailViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(CourseDetailViewModel_AssistedFactory factory);
}
