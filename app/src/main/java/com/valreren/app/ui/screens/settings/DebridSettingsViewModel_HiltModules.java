/*
 * Hooks DebridSettingsViewModel into Hilt through two modules. BindsModule, in the view model
 * component, maps the class key to the injected instance typed as ViewModel. KeyModule, in the
 * activity-retained component, adds the same class key to the key set, so Hilt treats the class as
 * one it can build.
 */
package com.valreren.app.ui.screens.settings;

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
    topLevelClass = DebridSettingsViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DebridSettingsViewModel_HiltModules {
  private DebridSettingsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The map value is the injected instance itself, so the constructor dependencies come from
     * DebridSettingsViewModel_Factory.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DebridSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DebridSettingsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DebridSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key set needs an entry for each class, and the boolean is a placeholder that is always
      // true.
      return true;
    }
  }
}
