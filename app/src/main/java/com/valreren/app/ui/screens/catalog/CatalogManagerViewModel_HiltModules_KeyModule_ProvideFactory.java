/*
 * Wraps KeyModule.provide as a Dagger factory for the key-set entry. The factory holds no state,
 * so one shared instance serves every request.
 */
package com.valreren.app.ui.screens.catalog;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class CatalogManagerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CatalogManagerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The nested holder class builds the single instance once, on first use, because the JVM
    // initialises that class only when create first touches it.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CatalogManagerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final CatalogManagerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CatalogManagerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
