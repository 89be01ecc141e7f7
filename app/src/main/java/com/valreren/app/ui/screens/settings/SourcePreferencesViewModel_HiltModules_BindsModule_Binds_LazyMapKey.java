/*
 * Keeps the full name of SourcePreferencesViewModel as the string key for its BindsModule map
 * entry. The typed field holds the class that the name refers to, and the two must not drift
 * apart.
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
public final class SourcePreferencesViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.SourcePreferencesViewModel";

  @KeepFieldType
  static SourcePreferencesViewModel keepFieldType;
}
