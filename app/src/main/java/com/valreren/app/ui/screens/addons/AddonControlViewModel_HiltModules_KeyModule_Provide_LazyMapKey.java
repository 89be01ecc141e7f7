/*
 * Mirrors the BindsModule key holder for KeyModule's key-set entry. Both strings name the same
 * class, so the two map keys line up.
 */
package com.valreren.app.ui.screens.addons;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class AddonControlViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static AddonControlViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.ui.screens.addons.AddonControlViewModel";
}
