/*
 * Dagger factory for CourseOverviewRepository. The factory is one shared, lazily built object,
 * while each get() goes through createRepository and returns a repository constructed on that
 * call.
 */
package app.course.provider;

import dagger.internal.Factory;

public final class CourseSummaryRepositoryProvider implements Factory<CourseOverviewRepository> {
    public static CourseSummaryRepositoryProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public static CourseOverviewRepository createRepository() {
        return new CourseOverviewRepository();
    }

    @Override
    public CourseOverviewRepository get() {
        return createRepository();
    }

    /**
     * The JVM initializes this nested class, and its instance, only when getInstance is first
     * called, and does so once regardless of how many threads arrive together.
     */
    public static final class InstanceHolder{
        private static final CourseSummaryRepositoryProvider instance = new CourseSummaryRepositoryProvider();

        private InstanceHolder() {
        }

        public static CourseSummaryRepositoryProvider getInstance() {
            return instance;
        }
    }
}
