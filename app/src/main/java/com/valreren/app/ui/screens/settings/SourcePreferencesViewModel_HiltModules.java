/*
 * Registers SourcePreferencesViewModel with Hilt using two modules. BindsModule adds the injected
 * instance, as a ViewModel, to a map keyed lazily by the class. KeyModule adds the class key to
 * the key set with the value true, which tells Hilt this view model can be created on request.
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
    topLevelClass = SourcePreferencesViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SourcePreferencesViewModel_HiltModules {
  private SourcePreferencesViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binding the concrete class to ViewModel means the instance is built by
     * SourcePreferencesViewModel_Factory and returned unchanged.
     */
    @Binds
    @IntoMap
    @LazyClassKey(SourcePreferencesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SourcePreferencesViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SourcePreferencesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true is a required placeholder value; only the key is read.
      return true;
    }
  }
}
