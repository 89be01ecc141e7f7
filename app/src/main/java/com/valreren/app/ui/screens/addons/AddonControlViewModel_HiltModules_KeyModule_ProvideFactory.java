/*
 * Exposes KeyModule.provide as a Boolean factory for the view-model key set. create returns one
 * shared instance kept in a nested holder class. The JVM initialises that holder on first access,
 * so no explicit locking is needed.
 */
package com.valreren.app.ui.screens.addons;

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
    "KotlinInternalInJava",
    "cast"
})
public final class AddonControlViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive true that provide returns.
    return provide();
  }

  public static AddonControlViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AddonControlViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final AddonControlViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AddonControlViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
