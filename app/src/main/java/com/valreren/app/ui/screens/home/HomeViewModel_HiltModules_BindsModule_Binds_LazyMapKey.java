/*
 * Records HomeViewModel's fully qualified name as the lazy map key for the BindsModule entry; the
 * typed field keeps that class referenced.
 */
package com.valreren.app.ui.screens.home;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static HomeViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.home.HomeViewModel";
}
