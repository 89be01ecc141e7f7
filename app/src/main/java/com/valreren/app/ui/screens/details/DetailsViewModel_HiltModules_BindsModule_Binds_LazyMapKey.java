/*
 * Holds the fully qualified name used as the lazy class key for BindsModule's binding; it must
 * match DetailsViewModel's class name.
 */
package com.valreren.app.ui.screens.details;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class DetailsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.details.DetailsViewModel";

  @KeepFieldType
  static DetailsViewModel keepFieldType;
}
