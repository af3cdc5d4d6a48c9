/*
 * Hooks CourseScheduleFragment into Hilt: on attach the host context is wrapped, a
 * FragmentComponentManager is created on first use, and the fragment's component injects the
 * fragment. Both onAttach overloads go through initializeComponentContext, whose null check limits
 * injection to once per instance. getContext and the layout inflater hand out contexts wrapped
 * around this fragment. ViewModels come from Hilt's factory when it exists. The component manager
 * is shared lazy state guarded by a lock.
 */
package com.mitalia.classx.schedule.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import com.mitalia.classx.ClassXBaseTabFragment;

import app.schedule.popup.CourseScheduleFragmentComponent;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CourseScheduleFragment extends ClassXBaseTabFragment implements
    GeneratedComponentManager<Object> {
  /**
   * Null before the first attach; getContext returns this field as is, so it gives null until
   * then.
   */
  private ContextWrapper componentContext;

  /**
   * volatile so that the unlocked read in getComponentManager never sees a partly constructed
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private void initializeComponentContext() {
    if (componentContext == null) {
      // Takes super.getContext() since this class's getContext would return the field that is
      // still null.
      componentContext =
          FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The order matters: the field is set first, so injected members calling getContext get the
      // wrapper.
      injectFragment();
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory factory =
            DefaultViewModelFactories.getFragmentFactory(this);
    // Without a Hilt factory, the superclass default is returned.
    return factory != null
            ? factory
            : super.getDefaultViewModelProviderFactory();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Wrapping the inflater's context lets views inflated here reach this fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: re-checking inside the lock keeps two threads from both creating a
    // manager.
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public void injectFragment() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // CourseScheduleFragment extends Hilt_CourseScheduleFragment
    ((CourseScheduleFragmentComponent) generatedComponent()).injectCourseScheduleFragment(UnsafeCasts.<CourseScheduleFragment>unsafeCast(this));
  }

  @MainThread
  @CallSuper
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // A second attach must come from the same activity; a different one fails this check, because
    // the existing wrapper and injections belong to the first.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
  }
}
