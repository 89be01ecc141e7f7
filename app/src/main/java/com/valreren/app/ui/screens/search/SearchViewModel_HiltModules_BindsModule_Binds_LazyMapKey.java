/*
 * Holds the class name used as the lazy map key for the binds-module entry, with a typed field
 * that keeps SearchViewModel referenced.
 */
package com.valreren.app.ui.screens.search;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static SearchViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.search.SearchViewModel";
}
