/*
 * Dagger factory for ChooseLiveCourseViewModel_AssistedFactory. The LiveClassRepository Provider
 * received at construction is kept and handed through as a Provider, so no repository is resolved
 * here; every get() yields a new assisted factory.
 */
package app.course.viewmodel.di;

import com.mitalia.classx.course.vm.ChooseLiveCourseViewModel_AssistedFactory;

import javax.inject.Provider;

import app.course.provider.LiveClassRepository;
import dagger.internal.Factory;

public final class ChooseLiveCourseViewModelFactoryProvider implements Factory<ChooseLiveCourseViewModel_AssistedFactory> {
    private final Provider<LiveClassRepository> repositoryProvider;

    public ChooseLiveCourseViewModelFactoryProvider(Provider<LiveClassRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ChooseLiveCourseViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static ChooseLiveCourseViewModelFactoryProvider create(Provider<LiveClassRepository> repositoryProvider) {
        return new ChooseLiveCourseViewModelFactoryProvider(repositoryProvider);
    }

    /**
     * Direct route for code already holding the Provider; create() wraps the same Provider in this
     * factory for use inside the graph.
     */
    public static ChooseLiveCourseViewModel_AssistedFactory newInstance(Provider<LiveClassRepository> repositoryProvider) {
        return new ChooseLiveCourseViewModel_AssistedFactory(repositoryProvider);
    }
}
