package app.di.component.schedule.viewmodel;

import com.mitalia.classx.schedule.vm.CourseScheduleListViewModel_AssistedFactory;

import javax.inject.Provider;

import app.schedule.repository.CourseReserveRepository;
import dagger.internal.Factory;

public final class CourseScheduleListViewModelFactoryProvider implements Factory<CourseScheduleListViewModel_AssistedFactory> {
    private final Provider<CourseReserveRepository> repositoryProvider;

    public CourseScheduleListViewModelFactoryProvider(Provider<CourseReserveRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CourseScheduleListViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static CourseScheduleListViewModelFactoryProvider create(Provider<CourseReserveRepository> repositoryProvider) {
        return new CourseScheduleListViewModelFactoryProvider(repositoryProvider);
    }

    public static CourseScheduleListViewModel_AssistedFactory newInstance(Provider<CourseReserveRepository> repositoryProvider) {
        return new CourseScheduleListViewModel_AssistedFactory(repositoryProvider);
    }
}
