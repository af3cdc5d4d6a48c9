/*
 * Dagger factory that produces ChooseCourseDateViewModel_AssistedFactory objects. It stores the
 * ReserveRepository Provider given at construction and passes that Provider on unresolved, so no
 * repository is built here; each get() returns a new assisted factory.
 */
package app.course.viewmodel.di;

import com.mitalia.classx.course.vm.ChooseCourseDateViewModel_AssistedFactory;

import javax.inject.Provider;

import app.course.provider.ReserveRepository;
import dagger.internal.Factory;

public final class ChooseCourseDateViewModelFactoryProvider implements Factory<ChooseCourseDateViewModel_AssistedFactory> {
    private final Provider<ReserveRepository> repositoryProvider;

    public ChooseCourseDateViewModelFactoryProvider(Provider<ReserveRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public ChooseCourseDateViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static ChooseCourseDateViewModelFactoryProvider create(Provider<ReserveRepository> repositoryProvider) {
        return new ChooseCourseDateViewModelFactoryProvider(repositoryProvider);
    }

    /**
     * Builds the assisted factory straight from a Provider, skipping this wrapper; create()
     * instead wraps the Provider so the graph can call get() later.
     */
    public static ChooseCourseDateViewModel_AssistedFactory newInstance(Provider<ReserveRepository> repositoryProvider) {
        return new ChooseCourseDateViewModel_AssistedFactory(repositoryProvider);
    }
}
