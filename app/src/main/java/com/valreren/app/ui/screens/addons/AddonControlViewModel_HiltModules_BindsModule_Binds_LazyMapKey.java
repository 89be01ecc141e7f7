/*
 * Holds the string form of AddonControlViewModel's class key for BindsModule's lazy map entry. The
 * annotations let a shrinker keep the type and rewrite the name if it renames the class.
 */
package com.valreren.app.ui.screens.addons;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class AddonControlViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static AddonControlViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.addons.AddonControlViewModel";
}
