/*
 * Wraps TraktAuthViewModel_HiltModules.KeyModule.provide as a Dagger Factory of Boolean that
 * yields true for the view model key set.
 */
package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class TraktAuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  /**
   * Returns one shared instance, created when InstanceHolder is first loaded; the factory holds no
   * state, so that one instance serves every caller.
   */
  public static TraktAuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return TraktAuthViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final TraktAuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TraktAuthViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
