/*
 * Registers AIOStreamsConfigViewModel with Hilt's view model lookup through two map bindings, both
 * keyed by the view model class. The binding in the view model component maps the key to the
 * injected instance. The binding in the activity-retained component only marks the key as present.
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
    topLevelClass = AIOStreamsConfigViewModel.class
)
public final class AIOStreamsConfigViewModel_HiltModules {
  private AIOStreamsConfigViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AIOStreamsConfigViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AIOStreamsConfigViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AIOStreamsConfigViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // This value is only a membership flag; having the key in the set is what counts.
      return true;
    }
  }
}
