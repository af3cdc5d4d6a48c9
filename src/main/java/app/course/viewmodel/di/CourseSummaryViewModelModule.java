/*
 * Dagger module installed in the activity-retained component that adds CourseSummaryViewModel's
 * assisted factory to the string-keyed ViewModelAssistedFactory map.
 */
package app.course.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.course.vm.CourseSummaryViewModel;
import com.mitalia.classx.course.vm.CourseSummaryViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 CourseSummaryViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = CourseSummaryViewModel.class
)
public interface CourseSummaryViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.course.vm.CourseSummaryViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(CourseSummaryViewModel_AssistedFactory factory);
}
