package app.schedule.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.schedule.vm.CourseScheduleListViewModel;
import com.mitalia.classx.schedule.vm.CourseScheduleListViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 CourseScheduleListViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = CourseScheduleListViewModel.class
)
public interface CourseEvaluateViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.schedule.vm.CourseScheduleListViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(CourseScheduleListViewModel_AssistedFactory factory);
}
