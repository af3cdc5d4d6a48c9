package app.schedule.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel;
import com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 CourseScheduleChildListViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = CourseScheduleChildListViewModel.class
)
public interface CourseScheduleChildViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(CourseScheduleChildListViewModel_AssistedFactory factory);
}
