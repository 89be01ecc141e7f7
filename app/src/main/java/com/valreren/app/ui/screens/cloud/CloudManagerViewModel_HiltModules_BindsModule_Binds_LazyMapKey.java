/*
 * Holds the ViewModel class name used as the lazy map key, which shrinkers can rewrite if the
 * class is renamed, plus a field that keeps the type.
 */
package com.valreren.app.ui.screens.cloud;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class CloudManagerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static CloudManagerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.cloud.CloudManagerViewModel";
}
