/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean. It has no fields, so create returns one
 * shared instance held in a nested class. The get and provide methods both end in
 * KeyModule.provide and return true every time.
 */
package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SourcePreferencesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SourcePreferencesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SourcePreferencesViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is created when the holder is first used, which happens on the first call to create.
  // Class initialization guarantees that only one instance exists.
  private static final class InstanceHolder {
    private static final SourcePreferencesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SourcePreferencesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
