/*
 * Defines the Dagger component tree for Hilt injection in this app. ApplicationC is the singleton
 * root, with two children: ServiceC and ActivityRetainedC. Under ActivityRetainedC sits ActivityC,
 * which has two children of its own, FragmentC and ViewC. ViewWithFragmentC sits under FragmentC.
 * A parent learns of a child only through a builder module that names the child in subcomponents
 * and binds the child's Builder to the matching Hilt builder interface. The entry point interfaces
 * each component implements let Android classes and other code pull bindings or builders from that
 * level.
 */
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
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ApplicationComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.migration.DisableInstallInCheck;

import javax.inject.Singleton;

public final class HiltComponents {
    /**
     * The private constructor keeps this grouping class from being instantiated outside itself.
     */
    private HiltComponents() {
    }

    @ServiceScoped
    @Subcomponent
    public abstract static class ServiceC implements
            ServiceComponent,
            GeneratedComponent {

        @Subcomponent.Builder
        public interface Builder extends ServiceComponentBuilder {
        }
    }

    @ViewScoped
    @Subcomponent
    public abstract static class ViewWithFragmentC implements
            ViewWithFragmentComponent,
            GeneratedComponent {

        @Subcomponent.Builder
        public interface Builder extends ViewWithFragmentComponentBuilder {
        }
    }

    /**
     * View-level child of ActivityC, added through ViewBindingComponentBuilderModule; it installs
     * no modules of its own.
     */
    @ViewScoped
    @Subcomponent
    public abstract static class ViewC implements
            ViewComponent,
            GeneratedComponent {

        @Subcomponent.Builder
        public interface Builder extends ViewComponentBuilder {
        }
    }

    /**
     * Fragment-level child of ActivityC. ViewComponentBuilderModule makes ViewWithFragmentC its
     * child, the two view-model factory modules supply the fragment's ViewModel factory, and the
     * course and schedule interfaces it implements expose its bindings to those fragments.
     * Bindings from ActivityC, ActivityRetainedC and ApplicationC are visible here too.
     */
    @FragmentScoped
    @Subcomponent(
            modules = {
                    ViewComponentBuilderModule.class,
                    DefaultViewModelFactories.FragmentModule.class,
                    ViewModelFactoryModules.FragmentModule.class
            }
    )
    public abstract static class FragmentC implements
            CourseFragmentEntryPoint,
            CourseOutlineFragmentEntryPoint,
            CourseSummaryFragmentEntryPoint,
            CourseEvaluateChildListFragmentComponent,
            CourseScheduleChildListFragmentComponent,
            CourseScheduleFragmentComponent,
            CourseScheduleListFragmentComponent,
            FragmentComponent,
            DefaultViewModelFactories.FragmentEntryPoint,
            ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
            GeneratedComponent {

        // FragmentComponentManager creates FragmentC through this builder, which ActivityC exposes
        // by implementing FragmentComponentBuilderEntryPoint.
        @Subcomponent.Builder
        public interface Builder extends FragmentComponentBuilder {
        }
    }

    /**
     * Activity-level child of ActivityRetainedC. Its modules add FragmentC and ViewC as children
     * and supply activity bindings and the activity ViewModel factory. The builder entry points
     * let the fragment and view component managers create those children from an activity's
     * component.
     */
    @ActivityScoped
    @Subcomponent(
            modules = {
                    FragmentComponentBuilderModule.class,
                    ViewBindingComponentBuilderModule.class,
                    DefaultViewModelFactories.ActivityModule.class,
                    HiltWrapper_ActivityModule.class,
                    ViewModelFactoryModules.ActivityModule.class
            }
    )
    public abstract static class ActivityC implements
            ChooseCourseDateActivityEntryPoint,
            ChooseLiveCourseActivityEntryPoint,
            CourseDetailActivityEntryPoint,
            ActivityEntryPoint,
            ActivityComponent,
            DefaultViewModelFactories.ActivityEntryPoint,
            FragmentComponentManager.FragmentComponentBuilderEntryPoint,
            ViewComponentManager.ViewComponentBuilderEntryPoint,
            GeneratedComponent {

        @Subcomponent.Builder
        public interface Builder extends ActivityComponentBuilder {
        }
    }

    /**
     * Child of ApplicationC that outlives configuration changes, and the home of every course and
     * schedule ViewModel module, so those bindings persist across activity recreation.
     * ActivityComponentBuilderModule makes ActivityC its child, so each ActivityC can read these
     * bindings. The lifecycle entry point exposes the retained lifecycle to Hilt's manager.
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
    public abstract static class ActivityRetainedC implements
            ActivityRetainedComponent,
            ActivityComponentManager.ActivityComponentBuilderEntryPoint,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
            GeneratedComponent {

        @Subcomponent.Builder
        public interface Builder extends ActivityRetainedComponentBuilder {
        }
    }

    @Module(
            subcomponents = ServiceC.class
    )
    @DisableInstallInCheck

    public interface ServiceComponentBuilderModule {
        /**
         * Answers requests for Hilt's ServiceComponentBuilder with ServiceC.Builder, so code typed
         * against the Hilt interface gets this component.
         */
        @Binds
        ServiceComponentBuilder bindServiceComponentBuilder(
                ServiceC.Builder builder);
    }

    /**
     * Adds ViewWithFragmentC as a child of FragmentC, the only component that lists this module.
     */
    @Module(
            subcomponents = ViewWithFragmentC.class
    )
    @DisableInstallInCheck

    public interface ViewComponentBuilderModule {
        /**
         * Answers ViewWithFragmentComponentBuilder requests with the ViewWithFragmentC builder.
         */
        @Binds
        ViewWithFragmentComponentBuilder bindViewComponentBuilder(ViewWithFragmentC.Builder builder);
    }

    /**
     * Adds ViewC as a child of ActivityC, which lists this module.
     */
    @Module(
            subcomponents = ViewC.class
    )
    @DisableInstallInCheck

    public interface ViewBindingComponentBuilderModule {
        /**
         * Answers ViewComponentBuilder requests with the ViewC builder.
         */
        @Binds
        ViewComponentBuilder bindViewBindingComponentBuilder(
                ViewC.Builder builder);
    }

    /**
     * Adds FragmentC as a child of ActivityC.
     */
    @Module(
            subcomponents = FragmentC.class
    )
    @DisableInstallInCheck

    public interface FragmentComponentBuilderModule {
        @Binds
        FragmentComponentBuilder bindFragmentComponentBuilder(FragmentC.Builder builder);
    }

    /**
     * Adds ActivityC as a child of ActivityRetainedC.
     */
    @Module(
            subcomponents = ActivityC.class
    )
    @DisableInstallInCheck

    public interface ActivityComponentBuilderModule {
        /**
         * Without this binding, ActivityRetainedC could not supply the ActivityComponentBuilder
         * that its ActivityComponentBuilderEntryPoint exposes.
         */
        @Binds
        ActivityComponentBuilder bindActivityComponentBuilder(
                ActivityC.Builder builder);
    }

    /**
     * Adds ActivityRetainedC as a child of ApplicationC.
     */
    @Module(
            subcomponents = ActivityRetainedC.class
    )
    @DisableInstallInCheck

    public interface ActivityRetainedComponentBuilderModule {
        @Binds
        ActivityRetainedComponentBuilder bindActivityRetainedComponentBuilder(
                ActivityRetainedC.Builder builder);
    }

    @Singleton
    @Component(
            modules = {
                    ApplicationContextModule.class,
                    ActivityRetainedComponentBuilderModule.class,
                    ServiceComponentBuilderModule.class
            }
    )
    public abstract static class ApplicationC
            implements AppHiltEntryPoint,
            ApplicationComponent,
            HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
            ServiceComponentManager.ServiceComponentBuilderEntryPoint,
            GeneratedComponent {
    }
}
