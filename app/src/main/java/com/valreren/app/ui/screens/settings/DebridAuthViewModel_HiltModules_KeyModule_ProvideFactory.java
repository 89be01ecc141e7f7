/*
 * Supplies KeyModule's marker value to Dagger as a boxed Boolean. The factory holds no state, so
 * create returns one shared instance. Both get and provide defer to KeyModule.provide, so every
 * call yields true.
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
public final class DebridAuthViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DebridAuthViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DebridAuthViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is initialized on the first call to create, so the JVM builds INSTANCE once,
  // thread-safely, without locking.
  private static final class InstanceHolder {
    private static final DebridAuthViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DebridAuthViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
