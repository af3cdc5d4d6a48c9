/*
 * Wires the app's dependency graph as a tree of nested components. The root creates at most one
 * instance of each of seven repositories, on first use, and hands them out through providers that
 * switch on an integer id. Below it hang a retained activity component, then activity components,
 * then fragment and view components; being non-static inner classes, they all reach the root's
 * repositories and context module. Each activity component maps eight view model class names to
 * providers of assisted factories, each factory wrapping one repository provider, and passes that
 * map, the Application and the owning activity or fragment to the library's
 * ViewModelProvider.Factory. The root must be built through builder() with an
 * ApplicationContextModule.
 */
package app.di.component;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory;
import androidx.hilt.lifecycle.ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.course.provider.CourseOverviewRepository;
import app.course.provider.CourseRepository;
import app.course.provider.LiveClassRepository;
import app.course.provider.ReserveRepository;
import app.course.viewmodel.di.ChooseCourseDateViewModelFactoryProvider;
import app.course.viewmodel.di.ChooseLiveCourseViewModelFactoryProvider;
import app.course.viewmodel.di.CourseDetailViewModelFactoryProvider;
import app.course.viewmodel.di.CourseSummaryViewModelFactoryProvider;
import app.course.viewmodel.di.CourseViewModelFactoryProvider;
import app.schedule.repository.CourseReserveRepository;
import app.schedule.repository.ScheduleListRepository;
import app.schedule.repository.ScheduleRepository;
import app.di.component.schedule.viewmodel.CourseScheduleChildListViewModelFactoryProvider;
import app.di.component.schedule.viewmodel.CourseScheduleListViewModelFactoryProvider;
import app.di.component.schedule.viewmodel.LiveScheduleViewModelFactoryProvider;

import com.mitalia.classx.ClassXApplication;
import com.mitalia.classx.course.ui.ChooseCourseDateActivity;
import com.mitalia.classx.course.ui.ChooseLiveCourseActivity;
import com.mitalia.classx.course.ui.CourseDetailActivity;
import com.mitalia.classx.course.ui.CourseFragment;
import com.mitalia.classx.course.ui.CourseOutlineFragment;
import com.mitalia.classx.course.ui.CourseSummaryFragment;
import com.mitalia.classx.course.vm.ChooseCourseDateViewModel_AssistedFactory;
import com.mitalia.classx.course.vm.ChooseLiveCourseViewModel_AssistedFactory;
import com.mitalia.classx.course.vm.CourseDetailViewModel_AssistedFactory;
import com.mitalia.classx.course.vm.CourseSummaryViewModel_AssistedFactory;
import com.mitalia.classx.course.vm.CourseViewModel_AssistedFactory;
import com.mitalia.classx.main.MainActivity;
import com.mitalia.classx.schedule.ui.CourseEvaluateChildListFragment;
import com.mitalia.classx.schedule.ui.CourseScheduleChildListFragment;
import com.mitalia.classx.schedule.ui.CourseScheduleFragment;
import com.mitalia.classx.schedule.ui.CourseScheduleListFragment;
import com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel_AssistedFactory;
import com.mitalia.classx.schedule.vm.CourseScheduleListViewModel_AssistedFactory;
import com.mitalia.classx.schedule.vm.LiveScheduleViewModel_AssistedFactory;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Root of the graph: it keeps one instance of each repository for its own lifetime. Nested
 * components reach those instances and the context module through ApplicationComponentImpl.this.
 */
public final class ApplicationComponentImpl extends HiltComponents.ApplicationC {
  /**
   * Holds a MemoizedSentinel until the first getReserveRepository call swaps in the repository.
   * The sentinel also serves as the lock object for that first creation, and the six fields below
   * follow the same scheme.
   */
  private volatile Object reserveRepository = new MemoizedSentinel();

  private volatile Object liveClassRepository = new MemoizedSentinel();

  private volatile Object courseRepository = new MemoizedSentinel();

  private volatile Object scheduleRepository = new MemoizedSentinel();

  private volatile Object courseReserveRepository = new MemoizedSentinel();

  private volatile Object courseOverviewRepository = new MemoizedSentinel();

  private volatile Object scheduleListRepository = new MemoizedSentinel();

  /**
   * Source of the Application handed to every view model factory. It is set once by the builder
   * and is non-null after build().
   */
  private final ApplicationContextModule contextModule;

  /**
   * Null until the matching getter first runs, then reused so later calls share one provider
   * object. The six provider fields below follow the same rule.
   */
  private volatile Provider<ReserveRepository> reserveRepositoryProvider;

  private volatile Provider<ScheduleRepository> scheduleRepositoryProvider;

  private volatile Provider<LiveClassRepository> liveClassRepositoryProvider;

  private volatile Provider<CourseRepository> courseRepositoryProvider;

  private volatile Provider<CourseOverviewRepository> courseOverviewRepositoryProvider;

  private volatile Provider<CourseReserveRepository> courseReserveRepositoryProvider;

  private volatile Provider<ScheduleListRepository> scheduleListRepositoryProvider;

  /**
   * Private, so builder() is the only way in, and its build() checks that the module was supplied.
   */
  private ApplicationComponentImpl(ApplicationContextModule contextModuleParam) {
    this.contextModule = contextModuleParam;

  }

  /**
   * Each call starts a fresh builder with no module set.
   */
  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }

  /**
   * Empty: this component injects no members into the application object.
   */
  @Override
  public void inject(ClassXApplication classXApplication) {

  }

  /**
   * Each call returns a new builder, and each build yields a separate retained component; all of
   * them share this object's repositories.
   */
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new ActivityRetainedComponentBuilderImpl();
  }

  /**
   * New builder per call; the service component it builds keeps no state.
   */
  @Override
  public ServiceComponentBuilder serviceComponentBuilder() {
    return new ServiceComponentBuilderImpl();
  }

  /**
   * Double-checked lazy creation. The unlocked read returns at once when the repository already
   * exists. Otherwise the thread locks the sentinel and reads again, because another thread may
   * have finished creation while this one waited. Only a thread that still sees the sentinel
   * constructs, so every caller receives one shared instance.
   */
  private ReserveRepository getReserveRepository() {
    Object localInstance = reserveRepository;
    if (localInstance instanceof MemoizedSentinel) {
      // Locks the sentinel object rather than the component, so first creation of one repository
      // never blocks callers of another.
      synchronized (localInstance) {
        localInstance = reserveRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new ReserveRepository();
          // DoubleCheck.reentrantCheck throws IllegalStateException if the field was set to a
          // different instance while this one was being constructed; otherwise it returns the new
          // instance, which the volatile write publishes to other threads.
          reserveRepository = DoubleCheck.reentrantCheck(reserveRepository, localInstance);
        }
      }
    }
    // The cast holds because the field leaves the sentinel state only by storing a
    // ReserveRepository.
    return (ReserveRepository) localInstance;
  }

  /**
   * Same locking pattern as getReserveRepository. The single ScheduleRepository reaches
   * CourseScheduleChildListViewModel's factory through SwitchingProvider id 3.
   */
  private ScheduleRepository getScheduleRepository() {
    Object localInstance = scheduleRepository;
    if (localInstance instanceof MemoizedSentinel) {
      synchronized (localInstance) {
        localInstance = scheduleRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new ScheduleRepository();
          scheduleRepository = DoubleCheck.reentrantCheck(scheduleRepository, localInstance);
        }
      }
    }
    return (ScheduleRepository) localInstance;
  }

  /**
   * Same pattern; this repository backs ChooseLiveCourseViewModel's factory through
   * SwitchingProvider id 1.
   */
  private LiveClassRepository getLiveClassRepository() {
    Object localInstance = liveClassRepository;
    if (localInstance instanceof MemoizedSentinel) {
      synchronized (localInstance) {
        localInstance = liveClassRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new LiveClassRepository();
          liveClassRepository = DoubleCheck.reentrantCheck(liveClassRepository, localInstance);
        }
      }
    }
    return (LiveClassRepository) localInstance;
  }

  /**
   * Same pattern. CourseViewModel's and CourseDetailViewModel's factories both receive
   * getCourseRepositoryProvider(), so they share this one CourseRepository and see each other's
   * changes to its state.
   */
  private CourseRepository getCourseRepository() {
    Object localInstance = courseRepository;
    if (localInstance instanceof MemoizedSentinel) {
      synchronized (localInstance) {
        localInstance = courseRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new CourseRepository();
          courseRepository = DoubleCheck.reentrantCheck(courseRepository, localInstance);
        }
      }
    }
    return (CourseRepository) localInstance;
  }

  /**
   * Same pattern; this repository backs CourseScheduleListViewModel's factory through
   * SwitchingProvider id 4.
   */
  private CourseReserveRepository getCourseReserveRepository() {
    Object localInstance = courseReserveRepository;
    if (localInstance instanceof MemoizedSentinel) {
      synchronized (localInstance) {
        localInstance = courseReserveRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new CourseReserveRepository();
          courseReserveRepository = DoubleCheck.reentrantCheck(courseReserveRepository, localInstance);
        }
      }
    }
    return (CourseReserveRepository) localInstance;
  }

  /**
   * Same pattern; this repository backs CourseSummaryViewModel's factory through SwitchingProvider
   * id 5.
   */
  private CourseOverviewRepository getCourseOverviewRepository() {
    Object localInstance = courseOverviewRepository;
    if (localInstance instanceof MemoizedSentinel) {
      synchronized (localInstance) {
        localInstance = courseOverviewRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new CourseOverviewRepository();
          courseOverviewRepository = DoubleCheck.reentrantCheck(courseOverviewRepository, localInstance);
        }
      }
    }
    return (CourseOverviewRepository) localInstance;
  }

  /**
   * Same pattern; this repository backs LiveScheduleViewModel's factory through SwitchingProvider
   * id 6.
   */
  private ScheduleListRepository getScheduleListRepository() {
    Object localInstance = scheduleListRepository;
    if (localInstance instanceof MemoizedSentinel) {
      synchronized (localInstance) {
        localInstance = scheduleListRepository;
        if (localInstance instanceof MemoizedSentinel) {
          localInstance = new ScheduleListRepository();
          scheduleListRepository = DoubleCheck.reentrantCheck(scheduleListRepository, localInstance);
        }
      }
    }
    return (ScheduleListRepository) localInstance;
  }

  /**
   * Lazily wraps getReserveRepository in a SwitchingProvider. There is no lock, so two racing
   * threads can each create a provider, but both resolve through the same memoized getter and
   * return the same repository. The id 0 must match its case in SwitchingProvider.get(); a wrong
   * id hands back another repository type, which fails with ClassCastException where the caller
   * uses it.
   */
  private Provider<ReserveRepository> getReserveRepositoryProvider() {
    Provider localInstance = reserveRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(0);
      reserveRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Id 3 selects getScheduleRepository. Ids do not follow field order, so check the switch before
   * adding or changing one.
   */
  private Provider<ScheduleRepository> getScheduleRepositoryProvider() {
    Provider localInstance = scheduleRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(3);
      scheduleRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Id 1 selects getLiveClassRepository.
   */
  private Provider<LiveClassRepository> getLiveClassRepositoryProvider() {
    Provider localInstance = liveClassRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(1);
      liveClassRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Id 2 selects getCourseRepository. This one provider object is handed to two view model
   * factories.
   */
  private Provider<CourseRepository> getCourseRepositoryProvider() {
    Provider localInstance = courseRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(2);
      courseRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Id 5 selects getCourseOverviewRepository.
   */
  private Provider<CourseOverviewRepository> getCourseOverviewRepositoryProvider() {
    Provider localInstance = courseOverviewRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(5);
      courseOverviewRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Id 4 selects getCourseReserveRepository.
   */
  private Provider<CourseReserveRepository> getCourseReserveRepositoryProvider() {
    Provider localInstance = courseReserveRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(4);
      courseReserveRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Id 6 selects getScheduleListRepository, the last case before the AssertionError default.
   */
  private Provider<ScheduleListRepository> getScheduleListRepositoryProvider() {
    Provider localInstance = scheduleListRepositoryProvider;
    if (localInstance == null) {
      localInstance = new SwitchingProvider<>(6);
      scheduleListRepositoryProvider = localInstance;
    }
    return localInstance;
  }

  /**
   * Collects the one required input before construction.
   */
  public static final class ApplicationComponentBuilder {
    private ApplicationContextModule contextModule;

    private ApplicationComponentBuilder() {
    }

    /**
     * Rejects null at once with NullPointerException; a second call replaces the earlier module.
     */
    public ApplicationComponentBuilder applicationContextModule(ApplicationContextModule contextModuleParam) {
      this.contextModule = Preconditions.checkNotNull(contextModuleParam);
      return this;
    }

    /**
     * Throws IllegalStateException if applicationContextModule was never called. Each call builds
     * a new component with its own set of repository instances.
     */
    public HiltComponents.ApplicationC build() {
      Preconditions.checkBuilderRequirement(contextModule, ApplicationContextModule.class);
      return new ApplicationComponentImpl(contextModule);
    }
  }

  /**
   * Needs no inputs, so build() may be called directly.
   */
  public final class ActivityRetainedComponentBuilderImpl implements HiltComponents.ActivityRetainedC.Builder {
    private ActivityRetainedComponentBuilderImpl() {
    }

    @Override
    public HiltComponents.ActivityRetainedC build() {
      return new ActivityRetainedComponentImpl();
    }
  }

  /**
   * Middle layer between the application and activity components. Beyond its lifecycle it holds
   * nothing, and each activity component built from it shares the outer repositories.
   */
  public final class ActivityRetainedComponentImpl extends HiltComponents.ActivityRetainedC {
    /**
     * One for the retained component's life: hilt-android clears it when the activity's retained
     * view model is cleared.
     */
    private final ActivityRetainedLifecycle lifecycle = ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();

    private ActivityRetainedComponentImpl() {
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return lifecycle;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // New builder per call; the activity must be set before build().
      return new ActivityComponentBuilderImpl();
    }

    public final class ActivityComponentBuilderImpl implements HiltComponents.ActivityC.Builder {
      private Activity activity;

      private ActivityComponentBuilderImpl() {
      }

      @Override
      public ActivityComponentBuilderImpl activity(Activity activity) {
        // Throws NullPointerException on null. The activity is later passed to the library's view
        // model factory as its owner.
        this.activity = Preconditions.checkNotNull(activity);
        return this;
      }

      @Override
      public HiltComponents.ActivityC build() {
        // Throws IllegalStateException if activity(...) was never called.
        Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityComponentImpl(activity);
      }
    }

    /**
     * Holds one activity and eight lazily created providers of view model factories, one per view
     * model class. Fragment components nested in it reuse these providers through
     * getViewModelFactoryMap.
     */
    public final class ActivityComponentImpl extends HiltComponents.ActivityC {
      /**
       * Each provider field starts null and is filled by its getter; the id that getter passes to
       * ActivitySwitchingProvider chooses the factory method.
       */
      private volatile Provider<CourseSummaryViewModel_AssistedFactory> courseSummaryViewModelFactoryProvider;

      private volatile Provider<ChooseCourseDateViewModel_AssistedFactory> chooseCourseDateViewModelFactoryProvider;

      private volatile Provider<CourseScheduleChildListViewModel_AssistedFactory> courseScheduleChildListViewModelFactoryProvider;

      private volatile Provider<CourseViewModel_AssistedFactory> courseViewModelFactoryProvider;

      private volatile Provider<LiveScheduleViewModel_AssistedFactory> liveScheduleViewModelFactoryProvider;

      private volatile Provider<ChooseLiveCourseViewModel_AssistedFactory> chooseLiveCourseViewModelFactoryProvider;

      private volatile Provider<CourseDetailViewModel_AssistedFactory> courseDetailViewModelFactoryProvider;

      private volatile Provider<CourseScheduleListViewModel_AssistedFactory> courseScheduleListViewModelFactoryProvider;

      private final Activity activity;

      private ActivityComponentImpl(Activity activityParam) {

        this.activity = activityParam;

      }

      /**
       * Empty, like the three activity inject methods below: no members are injected into these
       * activities here.
       */
      @Override
      public void injectMainActivity(MainActivity mainActivity) {

      }

      @Override
      public void injectChooseLiveCourseActivity(ChooseLiveCourseActivity chooseLiveCourseActivity) {

      }

      @Override
      public void injectChooseCourseDateActivity(ChooseCourseDateActivity chooseCourseDateActivity) {

      }

      @Override
      public void injectCourseDetailActivity(CourseDetailActivity courseDetailActivity) {

      }

      /**
       * Returns a one-element set holding a newly built library factory. Nothing caches it, so
       * each call also builds a new factory map.
       */
      @Override
      public Set<ViewModelProvider.Factory> getActivityViewModelFactory() {
        return Collections.<ViewModelProvider.Factory>singleton(getActivityViewModelProviderFactory());
      }

      @Override
      public FragmentComponentBuilder fragmentComponentBuilder() {
        // New builder per call; a fragment must be set before build().
        return new FragmentComponentBuilderImpl();
      }

      @Override
      public ViewComponentBuilder viewComponentBuilder() {
        // New builder per call; a view must be set before build().
        return new ViewComponentBuilderImpl();
      }

      /**
       * Builds a new assisted factory around the CourseOverviewRepository provider. Nothing here
       * caches it, so every get() on ActivitySwitchingProvider id 5 calls this again, while the
       * repository stays single because its provider resolves to the memoized getter.
       */
      private CourseSummaryViewModel_AssistedFactory getCourseSummaryViewModelFactory() {
        return CourseSummaryViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getCourseOverviewRepositoryProvider());
      }

      /**
       * Id 5 must match the case that calls getCourseSummaryViewModelFactory.
       */
      private Provider<CourseSummaryViewModel_AssistedFactory> getCourseSummaryViewModelFactoryProvider(
          ) {
        Provider localInstance = courseSummaryViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(5);
          courseSummaryViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      /**
       * Passes the ReserveRepository provider rather than the repository, so the repository is
       * created only when the factory first asks for it.
       */
      private ChooseCourseDateViewModel_AssistedFactory getChooseCourseDateViewModelFactory() {
        return ChooseCourseDateViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getReserveRepositoryProvider());
      }

      /**
       * Id 0 selects getChooseCourseDateViewModelFactory.
       */
      private Provider<ChooseCourseDateViewModel_AssistedFactory> getChooseCourseDateViewModelFactoryProvider(
          ) {
        Provider localInstance = chooseCourseDateViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(0);
          chooseCourseDateViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      private CourseScheduleChildListViewModel_AssistedFactory getCourseScheduleChildListViewModelFactory(
          ) {
        // Wraps the ScheduleRepository provider.
        return CourseScheduleChildListViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getScheduleRepositoryProvider());
      }

      /**
       * Id 3 selects getCourseScheduleChildListViewModelFactory.
       */
      private Provider<CourseScheduleChildListViewModel_AssistedFactory> getCourseScheduleChildListViewModelFactoryProvider(
          ) {
        Provider localInstance = courseScheduleChildListViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(3);
          courseScheduleChildListViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      private CourseViewModel_AssistedFactory getCourseViewModelFactory() {
        // Wraps the same CourseRepository provider that getCourseDetailViewModelFactory uses.
        return CourseViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getCourseRepositoryProvider());
      }

      /**
       * Id 6 selects getCourseViewModelFactory.
       */
      private Provider<CourseViewModel_AssistedFactory> getCourseViewModelFactoryProvider() {
        Provider localInstance = courseViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(6);
          courseViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      private LiveScheduleViewModel_AssistedFactory getLiveScheduleViewModelFactory() {
        // Wraps the ScheduleListRepository provider.
        return LiveScheduleViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getScheduleListRepositoryProvider());
      }

      /**
       * Id 7, the highest id ActivitySwitchingProvider handles.
       */
      private Provider<LiveScheduleViewModel_AssistedFactory> getLiveScheduleViewModelFactoryProvider() {
        Provider localInstance = liveScheduleViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(7);
          liveScheduleViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      private CourseScheduleListViewModel_AssistedFactory getCourseScheduleListViewModelFactory(
          ) {
        // Wraps the CourseReserveRepository provider.
        return CourseScheduleListViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getCourseReserveRepositoryProvider());
      }

      /**
       * Id 4 selects getCourseScheduleListViewModelFactory.
       */
      private Provider<CourseScheduleListViewModel_AssistedFactory> getCourseScheduleListViewModelFactoryProvider(
          ) {
        Provider localInstance = courseScheduleListViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(4);
          courseScheduleListViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      private ChooseLiveCourseViewModel_AssistedFactory getChooseLiveCourseViewModelFactory() {
        // Wraps the LiveClassRepository provider.
        return ChooseLiveCourseViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getLiveClassRepositoryProvider());
      }

      /**
       * Id 1 selects getChooseLiveCourseViewModelFactory.
       */
      private Provider<ChooseLiveCourseViewModel_AssistedFactory> getChooseLiveCourseViewModelFactoryProvider(
          ) {
        Provider localInstance = chooseLiveCourseViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(1);
          chooseLiveCourseViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      private CourseDetailViewModel_AssistedFactory getCourseDetailViewModelFactory() {
        // Wraps the CourseRepository provider, shared with CourseViewModel's factory.
        return CourseDetailViewModelFactoryProvider.newInstance(ApplicationComponentImpl.this.getCourseRepositoryProvider());
      }

      /**
       * Id 2 selects getCourseDetailViewModelFactory.
       */
      private Provider<CourseDetailViewModel_AssistedFactory> getCourseDetailViewModelFactoryProvider() {
        Provider localInstance = courseDetailViewModelFactoryProvider;
        if (localInstance == null) {
          localInstance = new ActivitySwitchingProvider<>(2);
          courseDetailViewModelFactoryProvider = localInstance;
        }
        return localInstance;
      }

      /**
       * Maps each view model's fully qualified class name to the provider of its assisted factory,
       * and builds a new map on every call. The raw Provider casts are needed because Java
       * generics are invariant: Provider<CourseViewModel_AssistedFactory> is not a
       * Provider<ViewModelAssistedFactory<? extends ViewModel>>. The capacity of 8 equals the
       * entry count. Trace: the CourseSummaryViewModel key yields ActivitySwitchingProvider(5),
       * whose get() calls getCourseSummaryViewModelFactory, which wraps SwitchingProvider(5) for
       * CourseOverviewRepository.
       */
      private Map<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>> getViewModelFactoryMap(
          ) {
        return MapBuilder.<String, Provider<ViewModelAssistedFactory<? extends ViewModel>>>newMapBuilder(8).put("com.mitalia.classx.course.vm.ChooseCourseDateViewModel", ((Provider) getChooseCourseDateViewModelFactoryProvider())).put("com.mitalia.classx.course.vm.ChooseLiveCourseViewModel", ((Provider) getChooseLiveCourseViewModelFactoryProvider())).put("com.mitalia.classx.course.vm.CourseDetailViewModel", ((Provider) getCourseDetailViewModelFactoryProvider())).put("com.mitalia.classx.schedule.vm.CourseScheduleChildListViewModel", ((Provider) getCourseScheduleChildListViewModelFactoryProvider())).put("com.mitalia.classx.schedule.vm.CourseScheduleListViewModel", ((Provider) getCourseScheduleListViewModelFactoryProvider())).put("com.mitalia.classx.course.vm.CourseSummaryViewModel", ((Provider) getCourseSummaryViewModelFactoryProvider())).put("com.mitalia.classx.course.vm.CourseViewModel", ((Provider) getCourseViewModelFactoryProvider())).put("com.mitalia.classx.schedule.vm.LiveScheduleViewModel", ((Provider) getLiveScheduleViewModelFactoryProvider())).build();
      }

      /**
       * Combines the activity, the Application taken from the context module and the factory map
       * into the library's ViewModelProvider.Factory.
       */
      private ViewModelProvider.Factory getActivityViewModelProviderFactory() {
        return ViewModelFactoryModules_ActivityModule_ProvideFactoryFactory.provideFactory(activity, ApplicationContextModule_ProvideApplicationFactory.provideApplication(ApplicationComponentImpl.this.contextModule), getViewModelFactoryMap());
      }

      /**
       * One class serves all eight map entries by mapping an integer id, fixed at construction, to
       * a factory getter.
       */
      public final class ActivitySwitchingProvider<T> implements Provider<T> {
        private final int id;

        public ActivitySwitchingProvider(int idParam) {
          this.id = idParam;
        }

        @Override
        public T get() {
          // The casts are unchecked. Because T is erased, a mismatched id surfaces as
          // ClassCastException at the caller, not here.
          switch (id) {
            case 0: // ChooseCourseDateViewModel_AssistedFactory
            return (T) getChooseCourseDateViewModelFactory();

            case 1: // ChooseLiveCourseViewModel_AssistedFactory
            return (T) getChooseLiveCourseViewModelFactory();

            case 2: // CourseDetailViewModel_AssistedFactory
            return (T) getCourseDetailViewModelFactory();

            case 3: // CourseScheduleChildListViewModel_AssistedFactory
            return (T) getCourseScheduleChildListViewModelFactory();

            case 4: // CourseScheduleListViewModel_AssistedFactory
            return (T) getCourseScheduleListViewModelFactory();

            case 5: // CourseSummaryViewModel_AssistedFactory
            return (T) getCourseSummaryViewModelFactory();

            case 6: // CourseViewModel_AssistedFactory
            return (T) getCourseViewModelFactory();

            case 7: // LiveScheduleViewModel_AssistedFactory
            return (T) getLiveScheduleViewModelFactory();

            // The getters above hand out only ids 0 to 7, so reaching this line means an id was
            // added without a matching case.
            default: throw new AssertionError(id);
          }
        }
      }

      /**
       * Requires a non-null fragment before build().
       */
      public final class FragmentComponentBuilderImpl implements HiltComponents.FragmentC.Builder {
        private Fragment fragment;

        private FragmentComponentBuilderImpl() {
        }

        @Override
        public FragmentComponentBuilderImpl fragment(Fragment fragment) {
          // Throws NullPointerException on null.
          this.fragment = Preconditions.checkNotNull(fragment);
          return this;
        }

        @Override
        public HiltComponents.FragmentC build() {
          // Throws IllegalStateException if fragment(...) was never called.
          Preconditions.checkBuilderRequirement(fragment, Fragment.class);
          return new FragmentComponentImpl(fragment);
        }
      }

      /**
       * Holds one fragment. Its view model factory uses the enclosing activity component's map, so
       * a fragment and its activity resolve the same eight view models to the same repositories.
       */
      public final class FragmentComponentImpl extends HiltComponents.FragmentC {
        private final Fragment fragment;

        private FragmentComponentImpl(Fragment fragmentParam) {

          this.fragment = fragmentParam;

        }

        @Override
        public Set<ViewModelProvider.Factory> getFragmentViewModelFactory() {
          // One-element set holding a new factory on each call.
          return Collections.<ViewModelProvider.Factory>singleton(getFragmentViewModelProviderFactory());
        }

        /**
         * Empty, like the other fragment inject methods: no members are injected here.
         */
        @Override
        public void injectCourseFragment(CourseFragment courseFragment) {

        }

        @Override
        public void injectCourseSummaryFragment(CourseSummaryFragment courseSummaryFragment) {

        }

        @Override
        public void injectCourseOutlineFragment(CourseOutlineFragment courseOutlineFragment) {

        }

        @Override
        public void injectCourseScheduleFragment(CourseScheduleFragment courseScheduleFragment) {

        }

        @Override
        public void injectCourseScheduleListFragment(CourseScheduleListFragment courseScheduleListFragment) {

        }

        @Override
        public void injectCourseScheduleChildListFragment(CourseScheduleChildListFragment courseScheduleChildListFragment) {

        }

        @Override
        public void injectCourseEvaluateChildListFragment(CourseEvaluateChildListFragment courseEvaluateChildListFragment) {

        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
          // New builder per call; a view must be set before build().
          return new ViewFragmentComponentBuilder();
        }

        private ViewModelProvider.Factory getFragmentViewModelProviderFactory() {
          // Same as the activity version, except that the fragment is passed to the library as the
          // owner.
          return ViewModelFactoryModules_FragmentModule_ProvideFactoryFactory.provideFactory(fragment, ApplicationContextModule_ProvideApplicationFactory.provideApplication(ApplicationComponentImpl.this.contextModule), getViewModelFactoryMap());
        }

        public final class ViewFragmentComponentBuilder implements HiltComponents.ViewWithFragmentC.Builder {
          private View view;

          private ViewFragmentComponentBuilder() {
          }

          @Override
          public ViewFragmentComponentBuilder view(View view) {
            // Throws NullPointerException on null.
            this.view = Preconditions.checkNotNull(view);
            return this;
          }

          @Override
          public HiltComponents.ViewWithFragmentC build() {
            // Throws IllegalStateException if view(...) was never called.
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewFragmentComponentImpl(view);
          }
        }

        /**
         * Keeps nothing: the builder checks the view, but it is not stored.
         */
        public final class ViewFragmentComponentImpl extends HiltComponents.ViewWithFragmentC {
          private ViewFragmentComponentImpl(View view) {

          }
        }
      }

      public final class ViewComponentBuilderImpl implements HiltComponents.ViewC.Builder {
        private View view;

        private ViewComponentBuilderImpl() {
        }

        @Override
        public ViewComponentBuilderImpl view(View view) {
          // Throws NullPointerException on null.
          this.view = Preconditions.checkNotNull(view);
          return this;
        }

        @Override
        public HiltComponents.ViewC build() {
          // Throws IllegalStateException if view(...) was never called.
          Preconditions.checkBuilderRequirement(view, View.class);
          return new ViewComponentImpl(view);
        }
      }

      /**
       * Like the fragment-bound view component, it keeps nothing.
       */
      public final class ViewComponentImpl extends HiltComponents.ViewC {
        private ViewComponentImpl(View view) {

        }
      }
    }
  }

  /**
   * Requires a non-null service before build().
   */
  public final class ServiceComponentBuilderImpl implements HiltComponents.ServiceC.Builder {
    private Service service;

    private ServiceComponentBuilderImpl() {
    }

    @Override
    public ServiceComponentBuilderImpl service(Service service) {
      // Throws NullPointerException on null.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public HiltComponents.ServiceC build() {
      // Throws IllegalStateException if service(...) was never called.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(service);
    }
  }

  /**
   * Keeps no state; the service passed in is not stored.
   */
  public final class ServiceComponentImpl extends HiltComponents.ServiceC {
    private ServiceComponentImpl(Service service) {

    }
  }

  /**
   * Maps ids 0 to 6 to the repository getters. Each get() returns the memoized instance, so
   * repeated calls on any provider with the same id yield the same object.
   */
  public final class SwitchingProvider<T> implements Provider<T> {
    private final int id;

    public SwitchingProvider(int id) {
      this.id = id;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
      // The casts are unchecked; the caller's generic type must match the repository that the id
      // selects.
      switch (id) {
        case 0: // ReserveRepository
        return (T) getReserveRepository();

        case 1: // LiveClassRepository
        return (T) getLiveClassRepository();

        case 2: // CourseRepository
        return (T) getCourseRepository();

        case 3: // ScheduleRepository
        return (T) getScheduleRepository();

        case 4: // CourseReserveRepository
        return (T) getCourseReserveRepository();

        case 5: // CourseOverviewRepository
        return (T) getCourseOverviewRepository();

        case 6: // ScheduleListRepository
        return (T) getScheduleListRepository();

        // Only the provider getters above create SwitchingProviders, each with an id from 0 to 6.
        default: throw new AssertionError(id);
      }
    }
  }
}
