package com.valreren.app.ui.screens.watched;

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
public final class WatchedViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model type referenced so code shrinking cannot drop or rename it while the
  // string key is in use.
  @KeepFieldType
  static WatchedViewModel keepFieldType;

  // Must equal the view model's fully qualified name; renaming or moving the class without
  // updating this breaks the map lookup.
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.watched.WatchedViewModel";
}
