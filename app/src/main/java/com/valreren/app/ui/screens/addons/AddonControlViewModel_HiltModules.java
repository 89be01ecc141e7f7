/*
 * Registers AddonControlViewModel with Hilt through two map contributions keyed by the view
 * model's class. BindsModule is installed in ViewModelComponent and maps that key to the injected
 * view model, typed as ViewModel. KeyModule is installed in ActivityRetainedComponent and adds the
 * same key to a key set, which marks the class as Hilt-provided before any instance exists.
 */
package com.valreren.app.ui.screens.addons;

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
    topLevelClass = AddonControlViewModel.class
)
@SuppressWarnings("nullness:initialization.fields.uninitialized")
public final class AddonControlViewModel_HiltModules {
  /**
   * Serves only as a holder for the nested modules and is never instantiated.
   */
  private AddonControlViewModel_HiltModules() {
  }

  @dagger.Module
  @InstallIn(ViewModelComponent.class)
  @SuppressWarnings("deprecation")
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddonControlViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddonControlViewModel vm);
  }

  @dagger.Module
  @InstallIn(ActivityRetainedComponent.class)
  @SuppressWarnings("deprecation")
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddonControlViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value carries no meaning. What counts is that the class key is present in the key set.
      return true;
    }
  }
}
