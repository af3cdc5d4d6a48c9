/*
 * Dagger factory for ReserveRepository. A single factory object, reached through getInstance,
 * hands out a fresh repository from each get() call rather than one cached instance.
 */
package app.course.provider;

import dagger.internal.Factory;

public final class CourseDateRepositoryProvider implements Factory<ReserveRepository> {
    public static CourseDateRepositoryProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public static ReserveRepository createRepository() {
        return new ReserveRepository();
    }

    @Override
    public ReserveRepository get() {
        return createRepository();
    }

    /**
     * Holder idiom: instance is created when this class is first loaded, which happens on the
     * first getInstance call, and the JVM runs that initialization exactly once.
     */
    public static final class InstanceHolder{
        private static final CourseDateRepositoryProvider instance = new CourseDateRepositoryProvider();

        private InstanceHolder() {
        }

        public static CourseDateRepositoryProvider getInstance() {
            return instance;
        }
    }
}
