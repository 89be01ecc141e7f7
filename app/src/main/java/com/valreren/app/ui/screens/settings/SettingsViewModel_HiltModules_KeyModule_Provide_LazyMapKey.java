/*
 * Stores the same full class name for KeyModule's key-set entry. It must equal the BindsModule
 * key, so that the set and the map name one SettingsViewModel class.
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
public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.SettingsViewModel";

  @KeepFieldType
  static SettingsViewModel keepFieldType;
}
