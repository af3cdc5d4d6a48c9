/*
 * Dagger factory for LiveClassRepository. One lazily created factory object is shared, while get()
 * builds a brand-new repository on every call, so nothing here shares repository instances.
 */
package app.course.provider;

import dagger.internal.Factory;

public final class ChooseLiveCourseRepositoryProvider implements Factory<LiveClassRepository> {
    public static ChooseLiveCourseRepositoryProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    public static LiveClassRepository createRepository() {
        return new LiveClassRepository();
    }

    @Override
    public LiveClassRepository get() {
        return createRepository();
    }

    /**
     * The JVM initializes this nested class, and so instance, only on the first getInstance call;
     * class initialization runs once even under concurrent callers, so no lock is needed.
     */
    public static final class InstanceHolder{
        private static final ChooseLiveCourseRepositoryProvider instance = new ChooseLiveCourseRepositoryProvider();

        private InstanceHolder() {
        }

        public static ChooseLiveCourseRepositoryProvider getInstance() {
            return instance;
        }
    }
}
