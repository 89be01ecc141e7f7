/*
 * Registers DebridAuthViewModel with Hilt's view model lookup in two parts. BindsModule adds the
 * injected instance to a ViewModel map keyed lazily by the class. KeyModule adds the same class
 * key to a key set, which marks the class as one Hilt may create.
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
    topLevelClass = DebridAuthViewModel.class
)
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DebridAuthViewModel_HiltModules {
  private DebridAuthViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds adds no wrapper: the map entry is the injected DebridAuthViewModel itself, seen
     * through the ViewModel type.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DebridAuthViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(DebridAuthViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DebridAuthViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key matters in the key set; the true value carries no meaning.
      return true;
    }
  }
}
