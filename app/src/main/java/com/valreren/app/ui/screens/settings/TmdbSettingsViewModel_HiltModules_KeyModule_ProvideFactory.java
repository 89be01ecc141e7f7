/*
 * Supplies the constant true that TmdbSettingsViewModel_HiltModules.KeyModule puts into the view
 * model key set, as a Dagger Factory of Boolean; get and provide both delegate to
 * KeyModule.provide.
 */
package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class TmdbSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static TmdbSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TmdbSettingsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is loaded only when create first reads INSTANCE, so JVM class initialization
   * builds the single stateless instance lazily and exactly once.
   */
  private static final class InstanceHolder {
    private static final TmdbSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TmdbSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
