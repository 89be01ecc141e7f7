package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class TraktAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  // Keeps the view model class alive for the lazy class key lookup below.
  @KeepFieldType
  static TraktAuthViewModel keepFieldType;

  /**
   * Must equal the fully qualified class name kept above, or the key lookup fails.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.TraktAuthViewModel";
}
