/*
 * Builds the service's dependency component on first use and injects the playback service's fields
 * from it. componentManager creates the ServiceComponentManager once, generatedComponent asks that
 * manager for the component, and inject casts the component to the service's injector and hands it
 * this service.
 */
package com.valreren.app.player;

import androidx.annotation.CallSuper;
import androidx.media3.session.MediaSessionService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * A generated base class to be extended by the @dagger.hilt.android.AndroidEntryPoint annotated class. With no
 * Hilt bytecode transform, ValrerenPlaybackService extends it directly.
 */
public abstract class Hilt_ValrerenPlaybackService extends MediaSessionService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  // The injected fields are set before the service's own onCreate body runs.
  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Checked twice, once without the lock and once inside it, so concurrent callers create only
    // one manager; the volatile field makes the finished manager visible to other threads.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected void inject() {
    // The flag makes every call after the first do nothing, so the fields are injected only once.
    if (!injected) {
      injected = true;
      ((ValrerenPlaybackService_GeneratedInjector) this.generatedComponent()).injectValrerenPlaybackService(UnsafeCasts.<ValrerenPlaybackService>unsafeCast(this));
    }
  }
}
