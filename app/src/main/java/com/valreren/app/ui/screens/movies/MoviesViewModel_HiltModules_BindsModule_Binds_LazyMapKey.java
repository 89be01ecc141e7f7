package com.valreren.app.ui.screens.movies;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the class name used as the lazy map key for the binds module.
 */
@IdentifierNameString
@DaggerGenerated
public final class MoviesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type so the lazy class key name below stays resolvable.
  @KeepFieldType
  static MoviesViewModel keepFieldType;

  /**
   * This string must equal the fully qualified MoviesViewModel name, or the map lookup misses.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.movies.MoviesViewModel";
}
