/*
 * Supplies the true marker that KeyModule adds to the key set for SeeAllViewModel. The factory has
 * no state and is shared as one instance that is created lazily.
 */
package com.valreren.app.ui.screens.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SeeAllViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeeAllViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The JVM loads InstanceHolder only on the first create() call, so the single instance is
    // built on first use.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // Hands off to the module method, so the marker value is defined in only one place.
    return SeeAllViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final SeeAllViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeeAllViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
