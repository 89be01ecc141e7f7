/*
 * Connects TmdbSettingsViewModel to Hilt's view model creation. BindsModule, in the view model
 * component, binds the class key to the injected instance as a ViewModel. KeyModule, in the
 * activity-retained component, enters the same key into the key set with the value true, marking
 * the class as available to Hilt.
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
    topLevelClass = TmdbSettingsViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TmdbSettingsViewModel_HiltModules {
  private TmdbSettingsViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * The map entry is the injected TmdbSettingsViewModel itself, built with the three
     * dependencies that its factory resolves.
     */
    @Binds
    @IntoMap
    @LazyClassKey(TmdbSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(TmdbSettingsViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TmdbSettingsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The key set only records which classes are present; this true value is not interpreted.
      return true;
    }
  }
}
