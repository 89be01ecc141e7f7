/*
 * Builds PlayerAudioFocusController instances for Dagger. The controller needs no dependencies, so
 * one shared, stateless factory serves every request, and each get call returns a new controller.
 */
package com.valreren.app.player;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class PlayerAudioFocusController_Factory implements Factory<PlayerAudioFocusController> {
  @Override
  public PlayerAudioFocusController get() {
    return newInstance();
  }

  public static PlayerAudioFocusController_Factory create() {
    // The holder class is initialised on first access, so the JVM creates the single factory
    // lazily and thread-safely without any locking here.
    return InstanceHolder.INSTANCE;
  }

  public static PlayerAudioFocusController newInstance() {
    return new PlayerAudioFocusController();
  }

  private static final class InstanceHolder {
    private static final PlayerAudioFocusController_Factory INSTANCE = new PlayerAudioFocusController_Factory();
  }
}
