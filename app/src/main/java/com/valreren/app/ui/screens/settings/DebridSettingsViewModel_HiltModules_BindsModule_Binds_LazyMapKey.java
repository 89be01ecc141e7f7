/*
 * Carries the full name of DebridSettingsViewModel as the string key for the BindsModule map
 * binding. The typed field keeps the class tied to that name, so the two must stay identical.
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
public final class DebridSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.DebridSettingsViewModel";

  @KeepFieldType
  static DebridSettingsViewModel keepFieldType;
}
