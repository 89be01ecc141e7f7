/*
 * Names DebridAuthViewModel by string as the lazy key for the BindsModule map entry. The string
 * must equal the class's full name, and the typed field keeps that class referenced.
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
public final class DebridAuthViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.DebridAuthViewModel";

  @KeepFieldType
  static DebridAuthViewModel keepFieldType;
}
