/*
 * Holds the class-name key for the KeyModule map entry. keepFieldType keeps a typed reference to
 * PlayerViewModel alongside the string key.
 */
package com.valreren.app.player;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

/**
 * Generated lazy map key.
 */
@DaggerGenerated
@IdentifierNameString
public final class PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @KeepFieldType
  static PlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.player.PlayerViewModel";
}
