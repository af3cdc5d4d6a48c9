/*
 * Dagger factory producing CourseSummaryViewModel_AssistedFactory objects. It holds the
 * CourseOverviewRepository Provider passed at construction and forwards the Provider itself, so no
 * repository is resolved here; each get() returns a new assisted factory.
 */
package app.course.viewmodel.di;

import com.mitalia.classx.course.vm.CourseSummaryViewModel_AssistedFactory;

import javax.inject.Provider;

import app.course.provider.CourseOverviewRepository;
import dagger.internal.Factory;

public final class CourseSummaryViewModelFactoryProvider implements Factory<CourseSummaryViewModel_AssistedFactory> {
    private final Provider<CourseOverviewRepository> repositoryProvider;

    public CourseSummaryViewModelFactoryProvider(Provider<CourseOverviewRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CourseSummaryViewModel_AssistedFactory get() {
        return newInstance(repositoryProvider);
    }

    public static CourseSummaryViewModelFactoryProvider create(Provider<CourseOverviewRepository> repositoryProvider) {
        return new CourseSummaryViewModelFactoryProvider(repositoryProvider);
    }

    /**
     * Builds the assisted factory directly from a Provider without this wrapper; create() is the
     * route that wraps the Provider in this factory instead.
     */
    public static CourseSummaryViewModel_AssistedFactory newInstance(Provider<CourseOverviewRepository> repositoryProvider) {
        return new CourseSummaryViewModel_AssistedFactory(repositoryProvider);
    }
}
