package app.di.component.schedule.viewmodel;

import com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel_AssistedFactory;

import javax.inject.Provider;

import app.schedule.repository.ScheduleRepository;
import dagger.internal.Factory;

public final class CourseScheduleChildListViewModelFactoryProvider implements Factory<CourseScheduleChildListViewModel_AssistedFactory> {
    private final Provider<ScheduleRepository> repositoryProvider;

    public CourseScheduleChildListViewModelFactoryProvider(Provider<ScheduleRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CourseScheduleChildListViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static CourseScheduleChildListViewModelFactoryProvider create(Provider<ScheduleRepository> repositoryProvider) {
        return new CourseScheduleChildListViewModelFactoryProvider(repositoryProvider);
    }

    public static CourseScheduleChildListViewModel_AssistedFactory newInstance(Provider<ScheduleRepository> repositoryProvider) {
        return new CourseScheduleChildListViewModel_AssistedFactory(repositoryProvider);
    }
}
