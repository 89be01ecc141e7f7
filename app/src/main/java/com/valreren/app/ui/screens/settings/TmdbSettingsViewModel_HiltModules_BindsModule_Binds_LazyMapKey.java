package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class TmdbSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model class alive for the lazy class key lookup below.
  @KeepFieldType
  static TmdbSettingsViewModel keepFieldType;

  /**
   * The string must equal the fully qualified name of the kept class above, or the lazy class key
   * no longer matches the map entry.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.TmdbSettingsViewModel";
}
