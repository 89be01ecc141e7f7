package com.valreren.app.ui.screens.addons;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the class name used as the lazy class key of the view model key set entry.
 */
@IdentifierNameString
@DaggerGenerated
public final class CatalogOrderViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Keeps the view model type referenced so shrinking tools retain it and keep its name in step
   * with the key.
   */
  @KeepFieldType
  static CatalogOrderViewModel keepFieldType;

  /**
   * This must stay equal to the view model's fully qualified class name, or the key set entry will
   * miss.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.addons.CatalogOrderViewModel";
}
