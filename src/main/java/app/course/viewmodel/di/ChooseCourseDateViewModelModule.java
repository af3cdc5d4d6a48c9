/*
 * Dagger module in the activity-retained component that adds ChooseCourseDateViewModel's assisted
 * factory to a string-keyed map of ViewModelAssistedFactory values.
 */
package app.course.viewmodel.di;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.ViewModel;

import com.mitalia.classx.course.vm.ChooseCourseDateViewModel;
import com.mitalia.classx.course.vm.ChooseCourseDateViewModel_AssistedFactory;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

/**
 * 根据 ChooseCourseDateViewModel 定制生成的 AssistedFactory 绑定模块
 */
@Module
@InstallIn(ActivityRetainedComponent.class)
@OriginatingElement(
        topLevelClass = ChooseCourseDateViewModel.class
)
public interface ChooseCourseDateViewModelModule {
    @Binds
    @IntoMap
    @StringKey("com.mitalia.classx.course.vm.ChooseCourseDateViewModel")
    ViewModelAssistedFactory<? extends ViewModel> bindAssistedFactory(ChooseCourseDateViewModel_AssistedFactory factory);
}
