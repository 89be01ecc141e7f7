/*
 * Registers TraktAuthViewModel with Hilt through two nested modules keyed by the same lazy class
 * key. BindsModule is installed in ViewModelComponent and puts the view model into the
 * HiltViewModelMap as a ViewModel. KeyModule is installed in ActivityRetainedComponent and adds
 * true under that key to the key set.
 */
package com.valreren.app.ui.screens.settings;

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
    topLevelClass = TraktAuthViewModel.class
)
public final class TraktAuthViewModel_HiltModules {
  private TraktAuthViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TraktAuthViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TraktAuthViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TraktAuthViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true only marks the key as present in the set; the entry carries no other
      // information.
      return true;
    }
  }
}
