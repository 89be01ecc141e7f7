/*
 * Holds the class-name key for the BindsModule map entry. The string names PlayerViewModel, so the
 * map can be keyed without loading that class.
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
public final class PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @KeepFieldType
  static PlayerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.valreren.app.player.PlayerViewModel";
}
