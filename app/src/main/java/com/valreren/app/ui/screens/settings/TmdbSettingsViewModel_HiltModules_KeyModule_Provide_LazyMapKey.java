package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class TmdbSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model class alive for the lazy class key lookup below.
  @KeepFieldType
  static TmdbSettingsViewModel keepFieldType;

  /**
   * Must match the view model's fully qualified name exactly, the same as the binds key string.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.TmdbSettingsViewModel";
}
