/*
 * Registers CloudManagerViewModel with Hilt's ViewModel lookup through two Dagger modules.
 * BindsModule is installed in ViewModelComponent and puts the ViewModel into the class-keyed
 * ViewModel map. KeyModule is installed in ActivityRetainedComponent and adds the same class key
 * to the key set, so the class is known before any ViewModel component is built.
 */
package com.valreren.app.ui.screens.cloud;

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
    topLevelClass = CloudManagerViewModel.class
)
public final class CloudManagerViewModel_HiltModules {
  /**
   * The private constructor blocks instances of this holder, so only its nested modules are used.
   */
  private CloudManagerViewModel_HiltModules() {}

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @LazyClassKey(CloudManagerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CloudManagerViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoMap
    @LazyClassKey(CloudManagerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
