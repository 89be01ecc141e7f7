/*
 * Holds the ViewModel class name used as the key-set map key, which shrinkers can rewrite on
 * renaming, plus a field that keeps the type.
 */
package com.valreren.app.ui.screens.details;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class AllSourcesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static AllSourcesViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.details.AllSourcesViewModel";
}
