/*
 * Dagger factory for CourseRepository. The factory itself is a lazily created singleton, but each
 * get() constructs a new repository, so two calls never return the same object.
 */
package app.course.provider;

import dagger.internal.Factory;

public final class CourseRepositoryProvider implements Factory<CourseRepository> {
    public static CourseRepositoryProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public static CourseRepository createRepository() {
        return new CourseRepository();
    }

    @Override
    public CourseRepository get() {
        return createRepository();
    }

    /**
     * Loading this nested class is deferred until getInstance first runs; the JVM initializes it
     * once, giving one factory without explicit locking.
     */
    public static final class InstanceHolder{
        private static final CourseRepositoryProvider instance = new CourseRepositoryProvider();

        private InstanceHolder() {
        }

        public static CourseRepositoryProvider getInstance() {
            return instance;
        }
    }
}
