/*
 * Adds WatchlistViewModel to Hilt's view model registry in two parts. The binding, which is what
 * actually constructs the view model, lives in the ViewModelComponent. The class-key marker lives
 * in the longer-lived ActivityRetainedComponent, so it can be checked without creating a view
 * model component.
 */
package com.valreren.app.ui.screens.watchlist;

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
    topLevelClass = WatchlistViewModel.class
)
public final class WatchlistViewModel_HiltModules {
  private WatchlistViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WatchlistViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(WatchlistViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WatchlistViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true exists only to give the key-set map an entry for this class.
      return true;
    }
  }
}
