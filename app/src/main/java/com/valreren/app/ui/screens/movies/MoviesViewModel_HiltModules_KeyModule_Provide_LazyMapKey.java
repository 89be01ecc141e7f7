package com.valreren.app.ui.screens.movies;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the class name used as the lazy map key for the key module.
 */
@IdentifierNameString
@DaggerGenerated
public final class MoviesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model type so the lazy class key name below stays resolvable.
  @KeepFieldType
  static MoviesViewModel keepFieldType;

  /**
   * This string must equal the fully qualified MoviesViewModel name, or the key set entry misses.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.movies.MoviesViewModel";
}
