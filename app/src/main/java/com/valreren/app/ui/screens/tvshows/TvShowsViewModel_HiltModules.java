/*
 * Registers TvShowsViewModel with Hilt through two nested modules that share one lazy class key.
 * BindsModule, in ViewModelComponent, binds the concrete view model into the HiltViewModelMap as a
 * ViewModel. KeyModule, in ActivityRetainedComponent, adds true to the key set under the same key.
 */
package com.valreren.app.ui.screens.tvshows;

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
    topLevelClass = TvShowsViewModel.class
)
public final class TvShowsViewModel_HiltModules {
  private TvShowsViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * A Binds method has no body; Dagger supplies the TvShowsViewModel it already knows how to
     * build and exposes it as a ViewModel.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TvShowsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TvShowsViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TvShowsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
