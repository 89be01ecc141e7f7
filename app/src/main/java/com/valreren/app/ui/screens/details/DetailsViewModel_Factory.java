/*
 * Builds a DetailsViewModel from fifteen dependencies, each held as a javax.inject Provider and
 * resolved only when an instance is requested. The injector obtains the factory through the
 * constructor or create, then calls get, which pulls one value from every provider and passes them
 * in order to newInstance, which calls the DetailsViewModel constructor. The factory holds nothing
 * but the provider references, so each get call yields a new view model. Whether the dependencies
 * themselves are shared depends on how each provider is scoped.
 */
package com.valreren.app.ui.screens.details;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.core.profile.ProfileManager;
import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.justwatch.JustWatchRepository;
import com.valreren.app.data.local.IdBridge;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.local.dao.WatchlistDao;
import com.valreren.app.data.source.DeviceCapabilitiesProvider;
import com.valreren.app.data.source.SourceRanker;
import com.valreren.app.data.tmdb.TmdbApi;
import com.valreren.app.data.tmdb.TmdbApiKeyProvider;
import com.valreren.app.data.tmdb.TmdbMetadataService;
import com.valreren.app.data.trailer.TrailerService;
import com.valreren.app.data.trakt.TraktService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DetailsViewModel_Factory implements Factory<DetailsViewModel> {
  // Each field holds a provider rather than a value, so nothing is resolved until get runs; all
  // fields are final and set once in the constructor.
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<JustWatchRepository> justWatchRepositoryProvider;

  private final Provider<SourceRanker> sourceRankerProvider;

  private final Provider<TraktService> traktServiceProvider;

  private final Provider<WatchlistDao> watchlistDaoProvider;

  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<IdBridge> idBridgeProvider;

  private final Provider<TmdbApi> tmdbApiProvider;

  // Despite its name, this field is a provider of the TmdbApiKeyProvider object; calling get on it
  // returns that object, not a key.
  private final Provider<TmdbApiKeyProvider> tmdbApiKeyProvider;

  private final Provider<TmdbMetadataService> tmdbMetadataServiceProvider;

  // Supplies the DeviceCapabilitiesProvider instance that newInstance receives under the parameter
  // name deviceCapsProvider.
  private final Provider<DeviceCapabilitiesProvider> deviceCapsProvider;

  private final Provider<TrailerService> trailerServiceProvider;

  // Resolved on each get call; inside a ViewModelComponent, Hilt binds this to the handle that
  // belongs to the view model being created.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public DetailsViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<JustWatchRepository> justWatchRepositoryProvider,
      Provider<SourceRanker> sourceRankerProvider, Provider<TraktService> traktServiceProvider,
      Provider<WatchlistDao> watchlistDaoProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider, Provider<IdBridge> idBridgeProvider,
      Provider<TmdbApi> tmdbApiProvider, Provider<TmdbApiKeyProvider> tmdbApiKeyProvider,
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<DeviceCapabilitiesProvider> deviceCapsProvider,
      Provider<TrailerService> trailerServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Providers are stored as given with no null check, so a null provider only shows up as a
    // NullPointerException when get dereferences it.
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.justWatchRepositoryProvider = justWatchRepositoryProvider;
    this.sourceRankerProvider = sourceRankerProvider;
    this.traktServiceProvider = traktServiceProvider;
    this.watchlistDaoProvider = watchlistDaoProvider;
    this.watchProgressDaoProvider = watchProgressDaoProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.idBridgeProvider = idBridgeProvider;
    this.tmdbApiProvider = tmdbApiProvider;
    this.tmdbApiKeyProvider = tmdbApiKeyProvider;
    this.tmdbMetadataServiceProvider = tmdbMetadataServiceProvider;
    this.deviceCapsProvider = deviceCapsProvider;
    this.trailerServiceProvider = trailerServiceProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // Implementing Factory lets callers that hold this as a Provider receive a new view model on
  // every call.
  @Override
  public DetailsViewModel get() {
    // Calls get on all fifteen providers, left to right in argument evaluation order, then
    // constructs the view model. If any provider throws, no view model is created and the
    // exception propagates.
    return newInstance(addonRepositoryProvider.get(), justWatchRepositoryProvider.get(), sourceRankerProvider.get(), traktServiceProvider.get(), watchlistDaoProvider.get(), watchProgressDaoProvider.get(), profileManagerProvider.get(), preferencesManagerProvider.get(), idBridgeProvider.get(), tmdbApiProvider.get(), tmdbApiKeyProvider.get(), tmdbMetadataServiceProvider.get(), deviceCapsProvider.get(), trailerServiceProvider.get(), savedStateHandleProvider.get());
  }

  // Static equivalent of the constructor with the same parameter order; it returns a new factory
  // that has not resolved anything yet.
  public static DetailsViewModel_Factory create(Provider<AddonRepository> addonRepositoryProvider,
      Provider<JustWatchRepository> justWatchRepositoryProvider,
      Provider<SourceRanker> sourceRankerProvider, Provider<TraktService> traktServiceProvider,
      Provider<WatchlistDao> watchlistDaoProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider, Provider<IdBridge> idBridgeProvider,
      Provider<TmdbApi> tmdbApiProvider, Provider<TmdbApiKeyProvider> tmdbApiKeyProvider,
      Provider<TmdbMetadataService> tmdbMetadataServiceProvider,
      Provider<DeviceCapabilitiesProvider> deviceCapsProvider,
      Provider<TrailerService> trailerServiceProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new DetailsViewModel_Factory(addonRepositoryProvider, justWatchRepositoryProvider, sourceRankerProvider, traktServiceProvider, watchlistDaoProvider, watchProgressDaoProvider, profileManagerProvider, preferencesManagerProvider, idBridgeProvider, tmdbApiProvider, tmdbApiKeyProvider, tmdbMetadataServiceProvider, deviceCapsProvider, trailerServiceProvider, savedStateHandleProvider);
  }

  // Builds a view model from dependencies that are already resolved, bypassing the providers. The
  // argument order must match DetailsViewModel's constructor, because get relies on it when
  // passing values positionally.
  public static DetailsViewModel newInstance(AddonRepository addonRepository,
      JustWatchRepository justWatchRepository, SourceRanker sourceRanker, TraktService traktService,
      WatchlistDao watchlistDao, WatchProgressDao watchProgressDao, ProfileManager profileManager,
      PreferencesManager preferencesManager, IdBridge idBridge, TmdbApi tmdbApi,
      TmdbApiKeyProvider tmdbApiKeyProvider, TmdbMetadataService tmdbMetadataService,
      DeviceCapabilitiesProvider deviceCapsProvider, TrailerService trailerService,
      SavedStateHandle savedStateHandle) {
    // Every call returns a fresh DetailsViewModel; nothing is cached here.
    return new DetailsViewModel(addonRepository, justWatchRepository, sourceRanker, traktService, watchlistDao, watchProgressDao, profileManager, preferencesManager, idBridge, tmdbApi, tmdbApiKeyProvider, tmdbMetadataService, deviceCapsProvider, trailerService, savedStateHandle);
  }
}
