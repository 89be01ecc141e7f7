/*
 * Base class that ValrerenApplication extends so Hilt can inject it. It holds an
 * ApplicationComponentManager whose supplier builds the singleton component, and onCreate uses
 * that component to fill the application's fields before any of the application's own startup code
 * runs.
 */
package com.valreren.app;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.HiltAndroidApp annotated class. With no Hilt
 * bytecode transform, ValrerenApplication extends it directly.
 */
public abstract class Hilt_ValrerenApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  // The component is built on first use, with this application as its context module.
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The builder receives this application through ApplicationContextModule, which is how the
      // singleton graph can supply Application and its context.
      return DaggerValrerenApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_ValrerenApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injecting before super.onCreate means the fields are already set when the subclass's
    // onCreate continues past its own super call.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // Guard flag: a second call does nothing.
    if (!injected) {
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // ValrerenApplication extends Hilt_ValrerenApplication
      ((ValrerenApplication_GeneratedInjector) generatedComponent()).injectValrerenApplication(UnsafeCasts.<ValrerenApplication>unsafeCast(this));
    }
  }
}
