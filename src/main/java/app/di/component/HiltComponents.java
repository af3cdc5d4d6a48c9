package app.di.component;

import androidx.hilt.lifecycle.ViewModelFactoryModules;

import app.activity.ActivityEntryPoint;
import app.course.hilt.ChooseCourseDateActivityEntryPoint;
import app.course.hilt.ChooseLiveCourseActivityEntryPoint;
import app.course.hilt.CourseDetailActivityEntryPoint;
import app.course.hilt.CourseFragmentEntryPoint;
import app.course.hilt.CourseOutlineFragmentEntryPoint;
import app.course.hilt.CourseSummaryFragmentEntryPoint;
import app.course.viewmodel.di.ChooseCourseDateViewModelModule;
import app.course.viewmodel.di.ChooseLiveCourseViewModelModule;
import app.course.viewmodel.di.CourseDetailViewModelModule;
import app.course.viewmodel.di.CourseSummaryViewModelModule;
import app.course.viewmodel.di.CourseViewModelModule;
import app.schedule.popup.CourseEvaluateChildListFragmentComponent;
import app.schedule.popup.CourseScheduleChildListFragmentComponent;
import app.schedule.popup.CourseScheduleFragmentComponent;
import app.schedule.popup.CourseScheduleListFragmentComponent;
import app.schedule.viewmodel.di.CourseEvaluateViewModelModule;
import app.schedule.viewmodel.di.CourseScheduleChildViewModelModule;
import app.schedule.viewmodel.di.CourseScheduleViewModelModule;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

/**
 * Dagger component tree: SingletonComponent, then ActivityRetainedComponent, then
 * ActivityComponent, then FragmentComponent, then ViewComponent. ServiceComponent hangs off
 * SingletonComponent and ViewBindingComponent off ActivityComponent. A parent reaches a child only
 * through the builder module in its modules list, so dropping that module leaves the child
 * unreachable.
 */
public final class HiltComponents {
    /**
     * Holds only nested types and is never instantiated.
     */
    private HiltComponents() {
    }

    @ServiceScoped
    @Subcomponent
    public abstract static class ServiceComponent implements
            m.c.b.c.e_2,
            m.c.c.a {

        @Subcomponent.Builder
        public interface ServiceComponentBuilder extends m.c.b.d.a.d_2 {
        }
    }

    @ViewScoped
    @Subcomponent
    public abstract static class ViewComponent implements
            m.c.b.c.g_2,
            m.c.c.a {

        @Subcomponent.Builder
        public interface ViewComponentBuilder extends m.c.b.d.a.f_2 {
        }
    }

    @ViewScoped
    @Subcomponent
    public abstract static class ViewBindingComponent implements
            m.c.b.c.f_2,
            m.c.c.a {

        @Subcomponent.Builder
        public interface ViewBindingComponentBuilder extends m.c.b.d.a.e_2 {
        }
    }

    /**
     * The implemented interfaces put their methods on this component, so the fragments reach their
     * bindings through it.
     */
    @FragmentScoped
    @Subcomponent(
            modules = {
                    ViewComponentBuilderModule.class,
                    m.c.b.d.b.a.d_2.class,
                    ViewModelFactoryModules.FragmentModule.class
            }
    )
    public abstract static class FragmentComponent implements
            CourseFragmentEntryPoint,
            CourseOutlineFragmentEntryPoint,
            CourseSummaryFragmentEntryPoint,
            CourseEvaluateChildListFragmentComponent,
            CourseScheduleChildListFragmentComponent,
            CourseScheduleFragmentComponent,
            CourseScheduleListFragmentComponent,
            m.c.b.c.d_2,
            m.c.b.d.b.a.c,
            m.c.b.d.c.i_2.c,
            m.c.c.a {

        @Subcomponent.Builder
        public interface FragmentComponentBuilder extends m.c.b.d.a.c {
        }
    }

    /**
     * Lists the builder modules for both FragmentComponent and ViewBindingComponent, making this
     * their parent.
     */
    @ActivityScoped
    @Subcomponent(
            modules = {
                    FragmentComponentBuilderModule.class,
                    ViewBindingComponentBuilderModule.class,
                    m.c.b.d.b.a.b.class,
                    m.c.b.d.e.f_2.class,
                    ViewModelFactoryModules.ActivityModule.class
            }
    )
    public abstract static class ActivityComponent implements
            ChooseCourseDateActivityEntryPoint,
            ChooseLiveCourseActivityEntryPoint,
            CourseDetailActivityEntryPoint,
            ActivityEntryPoint,
            m.c.b.c.a,
            m.c.b.d.b.a.a_2,
            m.c.b.d.c.f_2.a,
            m.c.b.d.c.i_2.b,
            m.c.c.a {

        @Subcomponent.Builder
        public interface ActivityComponentBuilder extends m.c.b.d.a.a {
        }
    }

    /**
     * The ViewModel modules are installed here, so ActivityComponent and its descendants can use
     * them. Any of their bindings scoped to this component survive activity recreation on
     * configuration change.
     */
    @ActivityRetainedScoped
    @Subcomponent(
            modules = {
                    ChooseCourseDateViewModelModule.class,
                    ChooseLiveCourseViewModelModule.class,
                    ActivityComponentBuilderModule.class,
                    CourseDetailViewModelModule.class,
                    CourseEvaluateViewModelModule.class,
                    CourseScheduleChildViewModelModule.class,
                    CourseSummaryViewModelModule.class,
                    CourseViewModelModule.class,
                    CourseScheduleViewModelModule.class
            }
    )
    public abstract static class ActivityRetainedComponent implements
            m.c.b.c.b,
            m.c.b.d.c.a.a_2,
            m.c.c.a {

        @Subcomponent.Builder
        public interface ActivityRetainedComponentBuilder extends m.c.b.d.a.b {
        }
    }

    @Module(
            subcomponents = ServiceComponent.class
    )
    @DisableInstallInCheck

    public interface ServiceComponentBuilderModule {
        /**
         * Exposes the subcomponent's builder under the interface type that callers request.
         */
        @Binds
        m.c.b.d.a.d_2 bindServiceComponentBuilder(
                ServiceComponent.ServiceComponentBuilder builder);
    }

    @Module(
            subcomponents = ViewComponent.class
    )
    @DisableInstallInCheck

    public interface ViewComponentBuilderModule {
        @Binds
        m.c.b.d.a.f_2 bindViewComponentBuilder(ViewComponent.ViewComponentBuilder builder);
    }

    @Module(
            subcomponents = ViewBindingComponent.class
    )
    @DisableInstallInCheck

    public interface ViewBindingComponentBuilderModule {
        @Binds
        m.c.b.d.a.e_2 bindViewBindingComponentBuilder(
                ViewBindingComponent.ViewBindingComponentBuilder builder);
    }

    @Module(
            subcomponents = FragmentComponent.class
    )
    @DisableInstallInCheck

    public interface FragmentComponentBuilderModule {
        @Binds
        m.c.b.d.a.c bindFragmentComponentBuilder(FragmentComponent.FragmentComponentBuilder builder);
    }

    @Module(
            subcomponents = ActivityComponent.class
    )
    @DisableInstallInCheck

    public interface ActivityComponentBuilderModule {
        @Binds
        m.c.b.d.a.a bindActivityComponentBuilder(
                ActivityComponent.ActivityComponentBuilder builder);
    }

    @Module(
            subcomponents = ActivityRetainedComponent.class
    )
    @DisableInstallInCheck

    public interface ActivityRetainedComponentBuilderModule {
        @Binds
        m.c.b.d.a.b bindActivityRetainedComponentBuilder(
                ActivityRetainedComponent.ActivityRetainedComponentBuilder builder);
    }

    @Singleton
    @Component(
            modules = {
                    m.c.b.d.e.c.class,
                    ActivityRetainedComponentBuilderModule.class,
                    ServiceComponentBuilderModule.class
            }
    )
    public abstract static class SingletonComponent
            implements AppHiltEntryPoint,
            m.c.b.c.c,
            m.c.b.d.c.g_2,
            m.c.b.d.c.h_2.a,
            m.c.c.a {
    }
}
