package com.mitalia.classx.main;

import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.activity.ActivityEntryPoint;

import com.mitalia.classx.framework.ui.ClassXBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * MainActivity's Hilt base (what Hilt generates for an @AndroidEntryPoint activity, as for the
 * other activities): its Hilt fragments need an activity component to attach to.
 */
public abstract class Hilt_MainActivity extends ClassXBaseActivity implements GeneratedComponentManager<Object> {
  private volatile ActivityComponentManager component;

  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return getComponent().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    ViewModelProvider.Factory defaultViewModelProviderFactory = DefaultViewModelFactories.getActivityFactory(this);
    // Hilt's factory is used when there is one; otherwise the base class default applies.
    return defaultViewModelProviderFactory != null
        ? defaultViewModelProviderFactory
        : super.getDefaultViewModelProviderFactory();
  }

  /**
   * Double-checked locking with the volatile field creates the manager at most once, even under
   * concurrent access.
   */
  public final ActivityComponentManager getComponent() {
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = createComponent();
        }
      }
    }
    return component;
  }

  /**
   * getComponent calls this overridable hook at most once per instance.
   */
  public ActivityComponentManager createComponent() {
    return new ActivityComponentManager(this);
  }

  public void inject() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // MainActivity extends Hilt_MainActivity
    ((ActivityEntryPoint) generatedComponent()).injectMainActivity((MainActivity) UnsafeCasts.unsafeCast(this));
  }

  @CallSuper
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Injection must come before super.onCreate, so injected fields are ready for base-class
    // onCreate logic.
    inject();
    super.onCreate(savedInstanceState);
  }
}
