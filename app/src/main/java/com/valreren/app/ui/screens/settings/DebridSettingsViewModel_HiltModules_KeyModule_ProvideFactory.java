/*
 * Exposes KeyModule.provide to Dagger as a Factory of Boolean. Since the factory is stateless,
 * create always hands out a single shared instance. The get method boxes the result, and provide
 * returns true on every call.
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
public final class DebridSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebridSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DebridSettingsViewModel_HiltModules.KeyModule.provide();
  }

  // The lazy holder delays creating INSTANCE until create is first called, and the JVM's class
  // initialization makes that one-time creation thread-safe.
  private static final class InstanceHolder {
    private static final DebridSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebridSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
