/*
 * Supplies PlayerViewModel with its twelve collaborators. The factory stores one Provider per
 * constructor argument, and get resolves them in constructor order and passes the values to
 * newInstance, which calls the view model constructor. PlayerViewModel_HiltModules then makes the
 * resulting view model reachable through Hilt's map of view models keyed by class.
 */
package com.valreren.app.player;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.source.DeviceCapabilitiesProvider;
import com.valreren.app.data.source.FallbackEngine;
import com.valreren.app.data.source.SourceRanker;
import com.valreren.app.data.trakt.TraktService;
import com.valreren.app.data.watched.WatchedRepository;
import com.valreren.app.domain.playback.PlaybackOrchestrator;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * No scope is recorded, so this factory adds no caching and every get call constructs a separate
 * PlayerViewModel.
 */
@ScopeMetadata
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
public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  // Providers are held instead of resolved values, so each dependency is fetched only when a view
  // model is created. None of them is checked for null here.
  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<DebridService> debridServiceProvider;

  private final Provider<SourceRanker> sourceRankerProvider;

  private final Provider<FallbackEngine> fallbackEngineProvider;

  private final Provider<PlaybackOrchestrator> playbackOrchestratorProvider;

  private final Provider<TraktService> traktServiceProvider;

  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  // Although it is named deviceCapsProvider, this is a javax.inject Provider that yields a
  // DeviceCapabilitiesProvider, so calling get on it gives the capabilities object itself.
  private final Provider<DeviceCapabilitiesProvider> deviceCapsProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<WatchedRepository> watchedRepositoryProvider;

  // The constructor only stores references and calls no provider, so building the factory has no
  // effect on any dependency.
  public PlayerViewModel_Factory(Provider<PlayerManager> playerManagerProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<DebridService> debridServiceProvider, Provider<SourceRanker> sourceRankerProvider,
      Provider<FallbackEngine> fallbackEngineProvider,
      Provider<PlaybackOrchestrator> playbackOrchestratorProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DeviceCapabilitiesProvider> deviceCapsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WatchedRepository> watchedRepositoryProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.debridServiceProvider = debridServiceProvider;
    this.sourceRankerProvider = sourceRankerProvider;
    this.fallbackEngineProvider = fallbackEngineProvider;
    this.playbackOrchestratorProvider = playbackOrchestratorProvider;
    this.traktServiceProvider = traktServiceProvider;
    this.watchProgressDaoProvider = watchProgressDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.deviceCapsProvider = deviceCapsProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.watchedRepositoryProvider = watchedRepositoryProvider;
  }

  // Resolves all twelve providers per call; SavedStateHandle comes from the view model component,
  // so this must run within that component.
  @Override
  public PlayerViewModel get() {
    // Every parameter of newInstance has a distinct type, so passing the resolved values in the
    // wrong order would not compile. A new dependency has to be added at the same position in the
    // fields, the constructor, create, get and newInstance.
    return newInstance(playerManagerProvider.get(), addonRepositoryProvider.get(), debridServiceProvider.get(), sourceRankerProvider.get(), fallbackEngineProvider.get(), playbackOrchestratorProvider.get(), traktServiceProvider.get(), watchProgressDaoProvider.get(), preferencesManagerProvider.get(), deviceCapsProvider.get(), savedStateHandleProvider.get(), watchedRepositoryProvider.get());
  }

  // Static entry point for wiring the graph. It returns a new factory each time, so two calls with
  // the same providers give two independent factories.
  public static PlayerViewModel_Factory create(Provider<PlayerManager> playerManagerProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<DebridService> debridServiceProvider, Provider<SourceRanker> sourceRankerProvider,
      Provider<FallbackEngine> fallbackEngineProvider,
      Provider<PlaybackOrchestrator> playbackOrchestratorProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DeviceCapabilitiesProvider> deviceCapsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WatchedRepository> watchedRepositoryProvider) {
    return new PlayerViewModel_Factory(playerManagerProvider, addonRepositoryProvider, debridServiceProvider, sourceRankerProvider, fallbackEngineProvider, playbackOrchestratorProvider, traktServiceProvider, watchProgressDaoProvider, preferencesManagerProvider, deviceCapsProvider, savedStateHandleProvider, watchedRepositoryProvider);
  }

  // Builds a view model directly from ready values, skipping the providers, so a caller can pass
  // its own SavedStateHandle and other instances. Here deviceCapsProvider is the capabilities
  // object itself, not a Provider.
  public static PlayerViewModel newInstance(PlayerManager playerManager,
      AddonRepository addonRepository, DebridService debridService, SourceRanker sourceRanker,
      FallbackEngine fallbackEngine, PlaybackOrchestrator playbackOrchestrator,
      TraktService traktService, WatchProgressDao watchProgressDao,
      PreferencesManager preferencesManager, DeviceCapabilitiesProvider deviceCapsProvider,
      SavedStateHandle savedStateHandle, WatchedRepository watchedRepository) {
    return new PlayerViewModel(playerManager, addonRepository, debridService, sourceRanker, fallbackEngine, playbackOrchestrator, traktService, watchProgressDao, preferencesManager, deviceCapsProvider, savedStateHandle, watchedRepository);
  }
}
