/*
 * Stores SettingsViewModel's full class name as the lazy map key for the BindsModule binding. The
 * typed field keeps the class bound to that name, so the string must match it exactly.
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
public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.SettingsViewModel";

  @KeepFieldType
  static SettingsViewModel keepFieldType;
}
