/*
 * Holds the string key for KeyModule's key-set entry of DebridSettingsViewModel. It matches the
 * BindsModule key name, so the key set and the view model map refer to the same class.
 */
package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DebridSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.DebridSettingsViewModel";

  @KeepFieldType
  static DebridSettingsViewModel keepFieldType;
}
