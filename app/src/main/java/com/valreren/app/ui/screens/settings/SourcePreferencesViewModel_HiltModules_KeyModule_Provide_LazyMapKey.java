/*
 * Supplies the string key for KeyModule's key-set entry of SourcePreferencesViewModel. It matches
 * the BindsModule key string, so both entries name the same class.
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
public final class SourcePreferencesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.SourcePreferencesViewModel";

  @KeepFieldType
  static SourcePreferencesViewModel keepFieldType;
}
