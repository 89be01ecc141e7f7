/*
 * Gives the string form of the lazy key used by KeyModule's key-set entry for DebridAuthViewModel.
 * The string must match BindsModule's key name so the two entries line up.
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
public final class DebridAuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.DebridAuthViewModel";

  @KeepFieldType
  static DebridAuthViewModel keepFieldType;
}
