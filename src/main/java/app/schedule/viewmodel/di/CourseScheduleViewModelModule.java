package app.schedule.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.schedule.vm.LiveScheduleViewModel;
import com.mitalia.classx.schedule.vm.LiveScheduleViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 LiveScheduleViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = LiveScheduleViewModel.class
)
public interface CourseScheduleViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.schedule.vm.LiveScheduleViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(LiveScheduleViewModel_AssistedFactory factory);
}
