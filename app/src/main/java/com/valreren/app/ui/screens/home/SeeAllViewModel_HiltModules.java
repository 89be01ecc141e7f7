/*
 * Registers SeeAllViewModel with Hilt through two nested modules. BindsModule lives in the
 * ViewModelComponent and maps the SeeAllViewModel class key to the view model instance. KeyModule
 * lives in the ActivityRetainedComponent and adds the same class key, with a true marker, to the
 * key set.
 */
package com.valreren.app.ui.screens.home;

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
    topLevelClass = SeeAllViewModel.class
)
public final class SeeAllViewModel_HiltModules {
  private SeeAllViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SeeAllViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SeeAllViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeeAllViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The boolean only marks that the key is present; the value true carries no further data.
      return true;
    }
  }
}
