package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class TraktAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  // Keeps the view model class alive for the lazy class key lookup below.
  @KeepFieldType
  static TraktAuthViewModel keepFieldType;

  /**
   * Must match the view model's fully qualified name, like the binds key string.
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.TraktAuthViewModel";
}
