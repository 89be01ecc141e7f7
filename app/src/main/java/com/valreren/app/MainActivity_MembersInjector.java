/*
 * Dagger's members injector for MainActivity. Given providers for PreferencesManager and
 * TrailerPlayerPool, injectMembers pulls one value from each and writes it into the activity's
 * matching field through the static setters, which Dagger can also call on their own.
 */
package com.valreren.app;

import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.player.TrailerPlayerPool;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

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
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<TrailerPlayerPool> trailerPlayerPoolProvider;

  public MainActivity_MembersInjector(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<TrailerPlayerPool> trailerPlayerPoolProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.trailerPlayerPoolProvider = trailerPlayerPoolProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<TrailerPlayerPool> trailerPlayerPoolProvider) {
    // Static alternative to the constructor, taking the same two providers.
    return new MainActivity_MembersInjector(preferencesManagerProvider, trailerPlayerPoolProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks the providers afresh, so whether two activities share an instance is decided
    // by the provider's binding, not here. preferencesManager is set before trailerPlayerPool.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectTrailerPlayerPool(instance, trailerPlayerPoolProvider.get());
  }

  @InjectedFieldSignature("com.valreren.app.MainActivity.preferencesManager")
  public static void injectPreferencesManager(MainActivity instance,
      PreferencesManager preferencesManager) {
    // This is a plain field write, so MainActivity must not make preferencesManager or
    // trailerPlayerPool private.
    instance.preferencesManager = preferencesManager;
  }

  @InjectedFieldSignature("com.valreren.app.MainActivity.trailerPlayerPool")
  public static void injectTrailerPlayerPool(MainActivity instance,
      TrailerPlayerPool trailerPlayerPool) {
    instance.trailerPlayerPool = trailerPlayerPool;
  }
}
