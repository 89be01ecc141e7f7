package com.valreren.app.ui.screens.settings;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@DaggerGenerated
@IdentifierNameString
public final class AIOStreamsConfigViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * This static field references the view model type so shrinking keeps the class named below.
   */
  @KeepFieldType
  static AIOStreamsConfigViewModel keepFieldType;

  /**
   * This class should be referenced by LazyClassKey string arrays to ensure that the corresponding
   * ViewModel class is kept from being removed by Proguard
   */
  public static String lazyClassKeyName = "com.valreren.app.ui.screens.settings.AIOStreamsConfigViewModel";
}
