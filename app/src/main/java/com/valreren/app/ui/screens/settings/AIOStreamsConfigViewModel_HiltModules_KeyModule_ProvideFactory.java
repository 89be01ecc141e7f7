/*
 * Supplies the KeyModule flag to Dagger through a stateless singleton factory. create() returns
 * one shared instance held by a lazily loaded holder class. get() and provide() forward to
 * KeyModule.provide(), so every call yields true.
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
    "KotlinInternalInJava",
    "cast"
})
public final class AIOStreamsConfigViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AIOStreamsConfigViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AIOStreamsConfigViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class delays building the instance until create() first touches it, and class
  // initialization makes that step run once.
  private static final class InstanceHolder {
    private static final AIOStreamsConfigViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AIOStreamsConfigViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
