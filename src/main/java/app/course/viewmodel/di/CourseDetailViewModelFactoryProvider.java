/*
 * Dagger factory making CourseDetailViewModel_AssistedFactory objects. It keeps the
 * CourseRepository Provider from its constructor and passes that Provider on as is, so no
 * repository is created here; each get() makes a fresh assisted factory.
 */
package app.course.viewmodel.di;

import com.mitalia.classx.course.vm.CourseDetailViewModel_AssistedFactory;

import javax.inject.Provider;

import app.course.provider.CourseRepository;
import dagger.internal.Factory;

public final class CourseDetailViewModelFactoryProvider implements Factory<CourseDetailViewModel_AssistedFactory> {
    private final Provider<CourseRepository> repositoryProvider;

    public CourseDetailViewModelFactoryProvider(Provider<CourseRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CourseDetailViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static CourseDetailViewModelFactoryProvider create(Provider<CourseRepository> repositoryProvider) {
        return new CourseDetailViewModelFactoryProvider(repositoryProvider);
    }

    /**
     * Static construction path for callers that already hold the Provider; create() wraps it into
     * this factory for later get() calls.
     */
    public static CourseDetailViewModel_AssistedFactory newInstance(Provider<CourseRepository> repositoryProvider) {
        return new CourseDetailViewModel_AssistedFactory(repositoryProvider);
    }
}
