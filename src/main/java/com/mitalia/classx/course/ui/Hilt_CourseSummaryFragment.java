/*
 * Adds Hilt injection to this tab fragment by wrapping the host context and injecting the concrete
 * fragment on first attach. Each onAttach overload ends in initContextWrapper. That method sets
 * the wrapper and injects only when the wrapper is still null, so injection happens once per
 * instance. The fragment component manager is created lazily under componentLock. getContext
 * returns the wrapper, and the layout inflater is rebuilt around a wrapped context. Reattaching to
 * a different activity fails a precondition.
 */
package com.mitalia.classx.course.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;

import app.course.hilt.CourseSummaryFragmentEntryPoint;

import com.mitalia.classx.ClassXBaseTabFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CourseSummaryFragment extends ClassXBaseTabFragment implements GeneratedComponentManager<Object> {
  /**
   * Null before the first attach and assigned once afterwards. Being non-null also means inject
   * has run.
   */
  private ContextWrapper contextWrapper;

  /**
   * Volatile, so other threads never see a partly built manager from the double-checked
   * getComponentManager.
   */
  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentLock = new Object();

  private void initContextWrapper() {
    // The null check makes a repeated attach a no-op, with no second wrapper and no second
    // injection.
    if (contextWrapper == null) {
      // super.getContext is non-null because both callers run super.onAttach before this line.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns the Hilt wrapper in place of the host context. It is null until the fragment first
    // attaches.
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory wins when present. If it is null, the inherited default factory is
    // used.
    ViewModelProvider.Factory defaultViewModelProviderFactory =
        DefaultViewModelFactories.getFragmentFactory(this);
    return defaultViewModelProviderFactory != null
        ? defaultViewModelProviderFactory
        : super.getDefaultViewModelProviderFactory();
  }

  @CallSuper
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated for this fragment get a wrapper around the inflater's context, tied to the
    // fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  /**
   * Returns the ComponentManager for this.
   *
   * @return the ComponentManager for this fragment
   */
  public final FragmentComponentManager getComponentManager() {
    // The first check skips locking once the manager exists. The second, under the lock, ensures
    // only one is created.
    if (fragmentComponentManager == null) {
      synchronized (componentLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  /**
   * Creates the ComponentManager used by {@link #getComponentManager()}
   */
  public FragmentComponentManager createComponentManager() {
    // Hook for a custom manager, called only from getComponentManager and only while the field is
    // null.
    return new FragmentComponentManager(this);
  }

  public void inject() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // CourseSummaryFragment extends Hilt_CourseSummaryFragment
    ((CourseSummaryFragmentEntryPoint) generatedComponent()).injectCourseSummaryFragment((CourseSummaryFragment) UnsafeCasts.unsafeCast(this));
  }

  @CallSuper
  @MainThread
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // The check passes on first attach, when the wrapper is null. After that, the activity must be
    // the same one. Attaching to activity B after activity A fails and reports fragment retention.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
