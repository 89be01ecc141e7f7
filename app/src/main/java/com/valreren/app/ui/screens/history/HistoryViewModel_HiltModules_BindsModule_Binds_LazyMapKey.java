/*
 * Holds the fully qualified name used as the lazy class key for BindsModule's binding; it must
 * match HistoryViewModel's class name.
 */
package com.valreren.app.ui.screens.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class HistoryViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.history.HistoryViewModel";

  @KeepFieldType
  static HistoryViewModel keepFieldType;
}
