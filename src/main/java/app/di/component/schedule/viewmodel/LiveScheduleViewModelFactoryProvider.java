package app.di.component.schedule.viewmodel;

import com.mitalia.classx.schedule.vm.LiveScheduleViewModel_AssistedFactory;

import javax.inject.Provider;

import app.schedule.repository.ScheduleListRepository;
import dagger.internal.Factory;

public final class LiveScheduleViewModelFactoryProvider implements Factory<LiveScheduleViewModel_AssistedFactory> {
    private final Provider<ScheduleListRepository> repositoryProvider;

    public LiveScheduleViewModelFactoryProvider(Provider<ScheduleListRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public LiveScheduleViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static LiveScheduleViewModelFactoryProvider create(Provider<ScheduleListRepository> repositoryProvider) {
        return new LiveScheduleViewModelFactoryProvider(repositoryProvider);
    }

    public static LiveScheduleViewModel_AssistedFactory newInstance(Provider<ScheduleListRepository> repositoryProvider) {
        return new LiveScheduleViewModel_AssistedFactory(repositoryProvider);
    }
}
