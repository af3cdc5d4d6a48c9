/*
 * Dagger factory for CourseViewModel_AssistedFactory. It keeps the CourseRepository Provider it
 * was built with and passes it on unresolved, so each get() creates an assisted factory and no
 * repository.
 */
package app.course.viewmodel.di;

import com.mitalia.classx.course.vm.CourseViewModel_AssistedFactory;

import javax.inject.Provider;

import app.course.provider.CourseRepository;
import dagger.internal.Factory;

public final class CourseViewModelFactoryProvider implements Factory<CourseViewModel_AssistedFactory> {
    private final Provider<CourseRepository> repositoryProvider;

    public CourseViewModelFactoryProvider(Provider<CourseRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CourseViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static CourseViewModelFactoryProvider create(Provider<CourseRepository> repositoryProvider) {
        return new CourseViewModelFactoryProvider(repositoryProvider);
    }

    /**
     * Static route that builds the assisted factory straight from a Provider; create() wraps the
     * Provider so the graph can call get().
     */
    public static CourseViewModel_AssistedFactory newInstance(Provider<CourseRepository> repositoryProvider) {
        return new CourseViewModel_AssistedFactory(repositoryProvider);
    }
}
