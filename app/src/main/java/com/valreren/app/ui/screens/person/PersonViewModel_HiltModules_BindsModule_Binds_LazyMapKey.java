/*
 * Holds the class name used as the lazy map key for the binds-module entry, with a typed field
 * that keeps PersonViewModel referenced.
 */
package com.valreren.app.ui.screens.person;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class PersonViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static PersonViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.person.PersonViewModel";
}
