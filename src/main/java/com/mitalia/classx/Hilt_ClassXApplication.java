/*
 * Injects dependencies into the application object through Hilt before the base class's startup
 * runs. The component manager holds a supplier that builds the application component from this
 * instance as its context. generatedComponent asks that manager for the component. onCreate casts
 * the component to the app's entry point and injects the concrete application into it.
 */
package com.mitalia.classx;

import androidx.annotation.CallSuper;

import app.di.component.AppHiltEntryPoint;
import app.di.component.ApplicationComponentImpl;

import com.mitalia.classx.framework.ClassXBaseApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ClassXApplication extends ClassXBaseApplication
    implements GeneratedComponentManager<Object> {
  /**
   * The supplier only describes how to build the component, with this application as the context
   * module's source. The manager decides when to call it, so no component exists until one is
   * first requested.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      new ComponentSupplier() {
        @Override
        public Object get() {
          return ApplicationComponentImpl.builder()
              .applicationContextModule(new ApplicationContextModule(Hilt_ClassXApplication.this))
              .build();
        }
      });

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @CallSuper
  @Override
  public void onCreate() {
    // This is a known unsafe cast, but is safe in the only correct use case:
    // ClassXApplication extends Hilt_ClassXApplication
    ((AppHiltEntryPoint) generatedComponent()).inject((ClassXApplication) UnsafeCasts.unsafeCast(this));
    // Injection comes before super.onCreate, so the base application's startup already sees its
    // injected fields.
    super.onCreate();
  }
}
