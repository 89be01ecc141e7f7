/*
 * Wraps the CatalogOrderViewModel key-set entry in a Dagger factory with no state, sharing one
 * instance among all callers, and forwards to KeyModule.provide() for the constant value.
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
    "KotlinInternalInJava"
})
public final class CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    // Autoboxes the primitive result into the Boolean that Factory<Boolean> requires.
    return provide();
  }

  public static CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogOrderViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built on first use of create() and is thread safe through JVM class
  // initialization.
  private static final class InstanceHolder {
    private static final CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogOrderViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
