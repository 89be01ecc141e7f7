package com.valreren.app.ui.screens.watchlist;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the fully qualified class name used as the lazy map key for the view model.
 */
@IdentifierNameString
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
public final class WatchlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type referenced so shrinking cannot remove or rename it while this string
  // key exists.
  @KeepFieldType
  static WatchlistViewModel keepFieldType;

  // Must match the fully qualified class name and the key in the binds module for the lookup to
  // succeed.
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.watchlist.WatchlistViewModel";
}
