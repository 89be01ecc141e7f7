/*
 * Registers AddonsViewModel with Hilt's view model lookup in two halves. BindsModule puts the
 * instance binding into the view model map inside ViewModelComponent. KeyModule adds the same
 * class key to a key set in ActivityRetainedComponent, so the key set can be checked before any
 * view model component exists.
 */
package com.valreren.app.ui.screens.addons;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(
    topLevelClass = AddonsViewModel.class
)
public final class AddonsViewModel_HiltModules {
  private AddonsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AddonsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AddonsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AddonsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence in the set matters, so the value is simply true.
      return true;
    }
  }
}
