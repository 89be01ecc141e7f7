/*
 * Registers WatchedViewModel with Hilt's view model lookup through two modules. BindsModule, in
 * the ViewModelComponent, adds the view model to a map of ViewModel bindings keyed by its class.
 * KeyModule, in the ActivityRetainedComponent, adds the same class key to a key set.
 */
package com.valreren.app.ui.screens.watched;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = WatchedViewModel.class
)
public final class WatchedViewModel_HiltModules {
  /**
   * The class only groups the two nested modules, so it is never instantiated.
   */
  private WatchedViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WatchedViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(WatchedViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WatchedViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the presence of this map key matters; the value is a constant placeholder.
      return true;
    }
  }
}
