package com.valreren.app.ui.screens.addons;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Holds the class name used as the lazy class key of the view model binding.
 */
@IdentifierNameString
@DaggerGenerated
public final class AddonsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Keeps the view model type referenced so shrinking tools retain it and keep its name in step
   * with the key.
   */
  @KeepFieldType
  static AddonsViewModel keepFieldType;

  /**
   * This must stay equal to the view model's fully qualified class name, or the lazy key lookup
   * will miss.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.addons.AddonsViewModel";
}
