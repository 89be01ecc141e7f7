/*
 * Fills the injected field of ValrerenPlaybackService. injectMembers takes a PlayerManager from
 * the provider and assigns it through injectPlayerManager.
 */
package com.valreren.app.player;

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
public final class ValrerenPlaybackService_MembersInjector implements MembersInjector<ValrerenPlaybackService> {
  private final Provider<PlayerManager> playerManagerProvider;

  public ValrerenPlaybackService_MembersInjector(
      Provider<PlayerManager> playerManagerProvider) {
    this.playerManagerProvider = playerManagerProvider;
  }

  public static MembersInjector<ValrerenPlaybackService> create(
      Provider<PlayerManager> playerManagerProvider) {
    return new ValrerenPlaybackService_MembersInjector(playerManagerProvider);
  }

  @Override
  public void injectMembers(ValrerenPlaybackService instance) {
    // The provider is resolved on every call, so injecting the same service twice fetches the
    // manager again. Whether that returns the same object depends on the provider's binding.
    injectPlayerManager(instance, playerManagerProvider.get());
  }

  @InjectedFieldSignature("com.valreren.app.player.ValrerenPlaybackService.playerManager")
  public static void injectPlayerManager(ValrerenPlaybackService instance,
      PlayerManager playerManager) {
    // This is a direct field assignment, so playerManager cannot be private in
    // ValrerenPlaybackService, because this class writes it from the same package.
    instance.playerManager = playerManager;
  }
}
