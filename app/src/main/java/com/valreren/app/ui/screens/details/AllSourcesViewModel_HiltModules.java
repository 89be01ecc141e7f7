/*
 * Registers AllSourcesViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule is installed in ViewModelComponent and puts the ViewModel into the class-keyed
 * ViewModel map. KeyModule is installed in ActivityRetainedComponent and adds the same class key
 * to the key set, so the class is known before any ViewModel component exists.
 */
package com.valreren.app.ui.screens.details;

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
    topLevelClass = AllSourcesViewModel.class
)
public final class AllSourcesViewModel_HiltModules {
  /**
   * The private constructor blocks instances of this holder, so only its nested modules are used.
   */
  private AllSourcesViewModel_HiltModules() {}

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(AllSourcesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AllSourcesViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(AllSourcesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
