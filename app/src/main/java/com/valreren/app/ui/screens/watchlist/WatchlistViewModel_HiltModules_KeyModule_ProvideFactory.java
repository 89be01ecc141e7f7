/*
 * Supplies the key-set marker for WatchlistViewModel as a Factory of Boolean. get() delegates to
 * the static provide, which forwards to KeyModule.provide and so always yields true. create hands
 * out a single shared instance held in a lazily loaded holder class.
 */
package com.valreren.app.ui.screens.watchlist;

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
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class WatchlistViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WatchlistViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Every call returns the same instance, which works because the factory keeps no state.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WatchlistViewModel_HiltModules.KeyModule.provide();
  }

  // The JVM initializes the holder on first access to INSTANCE, which gives lazy, thread-safe
  // creation without explicit locking.
  private static final class InstanceHolder {
    private static final WatchlistViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WatchlistViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
