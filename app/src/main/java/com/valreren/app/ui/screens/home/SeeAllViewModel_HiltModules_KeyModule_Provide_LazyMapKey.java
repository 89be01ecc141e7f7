/*
 * Records SeeAllViewModel's fully qualified name as the lazy map key for the KeyModule entry; the
 * typed field keeps that class referenced for the key.
 */
package com.valreren.app.ui.screens.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SeeAllViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static SeeAllViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.home.SeeAllViewModel";
}
