/*
 * Builds HomeViewModel objects by taking one value from each of fourteen injected providers and
 * passing them, in a fixed order, to the view model's constructor. The static create() only wraps
 * the providers in a new factory. Each get() then resolves every provider and hands the results to
 * the static newInstance(), which makes the constructor call. Apart from its final provider fields
 * the factory keeps no state, so calls to get() affect each other only through what the providers
 * themselves return.
 */
package com.valreren.app.ui.screens.home;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.core.androidtv.AndroidTvChannelSyncService;
import com.valreren.app.core.profile.ProfileManager;
import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.catalog.CatalogPreferenceDao;
import com.valreren.app.data.catalog.TraktCatalogRepository;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.ProfileDao;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.local.dao.WatchedDao;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;
import com.valreren.app.data.trailer.TrailerService;
import com.valreren.app.data.trakt.TraktService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope and qualifier annotations carry no values here, so nothing marks these inputs as
 * qualified or the result as scoped. Because newInstance() always calls new, each get() builds a
 * separate view model rather than reusing one.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // Each field holds a Provider rather than the dependency itself, so making the factory builds
  // none of its inputs. The fields are final and are assigned once, in the constructor.
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

  private final Provider<TraktCatalogRepository> traktCatalogRepositoryProvider;

  private final Provider<TraktService> traktServiceProvider;

  // The three DAO providers here and the catalog preference DAO provider below are resolved in the
  // same get() call as the services, in the order newInstance() lists them.
  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<WatchedDao> watchedDaoProvider;

  private final Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<TrailerService> trailerServiceProvider;

  private final Provider<AndroidTvChannelSyncService> channelSyncServiceProvider;

  // The Application comes through a provider like every other input, so get() asks for it again
  // each time rather than the factory holding it.
  private final Provider<Application> applicationProvider;

  // The handle is read fresh on every get(), so each view model gets whatever state handle the
  // provider supplies at that moment.
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  // All fourteen provider types differ, so passing arguments in the wrong order fails to compile
  // instead of wiring the wrong object into the view model.
  public HomeViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<TraktCatalogRepository> traktCatalogRepositoryProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider, Provider<ProfileDao> profileDaoProvider,
      Provider<WatchedDao> watchedDaoProvider,
      Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<TrailerService> trailerServiceProvider,
      Provider<AndroidTvChannelSyncService> channelSyncServiceProvider, Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Providers are stored as given, with no null check, so a null provider shows up only as a
    // NullPointerException at the first get().
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.tmdbCatalogRepositoryProvider = tmdbCatalogRepositoryProvider;
    this.traktCatalogRepositoryProvider = traktCatalogRepositoryProvider;
    this.traktServiceProvider = traktServiceProvider;
    this.watchProgressDaoProvider = watchProgressDaoProvider;
    this.profileDaoProvider = profileDaoProvider;
    this.watchedDaoProvider = watchedDaoProvider;
    this.catalogPreferenceDaoProvider = catalogPreferenceDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.trailerServiceProvider = trailerServiceProvider;
    this.channelSyncServiceProvider = channelSyncServiceProvider;
    this.applicationProvider = applicationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  // This is the single method of Factory<HomeViewModel>, so callers that hold this factory as a
  // Factory reach the view model through it.
  @Override
  public HomeViewModel get() {
    // Every provider's get() runs on each call, so two HomeViewModels built from one factory share
    // an object only when that provider returns the same instance.
    return newInstance(addonRepositoryProvider.get(), tmdbCatalogRepositoryProvider.get(), traktCatalogRepositoryProvider.get(), traktServiceProvider.get(), watchProgressDaoProvider.get(), profileDaoProvider.get(), watchedDaoProvider.get(), catalogPreferenceDaoProvider.get(), preferencesManagerProvider.get(), profileManagerProvider.get(), trailerServiceProvider.get(), channelSyncServiceProvider.get(), applicationProvider.get(), savedStateHandleProvider.get());
  }

  // Only wraps the providers. No dependency is resolved until get() is called.
  public static HomeViewModel_Factory create(Provider<AddonRepository> addonRepositoryProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<TraktCatalogRepository> traktCatalogRepositoryProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider, Provider<ProfileDao> profileDaoProvider,
      Provider<WatchedDao> watchedDaoProvider,
      Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProfileManager> profileManagerProvider,
      Provider<TrailerService> trailerServiceProvider,
      Provider<AndroidTvChannelSyncService> channelSyncServiceProvider, Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    // Each call returns a separate factory. Two factories built from the same providers still
    // produce view models that share only the objects those providers hand out more than once.
    return new HomeViewModel_Factory(addonRepositoryProvider, tmdbCatalogRepositoryProvider, traktCatalogRepositoryProvider, traktServiceProvider, watchProgressDaoProvider, profileDaoProvider, watchedDaoProvider, catalogPreferenceDaoProvider, preferencesManagerProvider, profileManagerProvider, trailerServiceProvider, channelSyncServiceProvider, applicationProvider, savedStateHandleProvider);
  }

  // This is the only call to the HomeViewModel constructor. A new constructor parameter must be
  // added in matching order to the fields, both parameter lists, get() and this call.
  public static HomeViewModel newInstance(AddonRepository addonRepository,
      TmdbCatalogRepository tmdbCatalogRepository, TraktCatalogRepository traktCatalogRepository,
      TraktService traktService, WatchProgressDao watchProgressDao, ProfileDao profileDao,
      WatchedDao watchedDao, CatalogPreferenceDao catalogPreferenceDao, PreferencesManager preferencesManager, ProfileManager profileManager,
      TrailerService trailerService, AndroidTvChannelSyncService channelSyncService, Application application,
      SavedStateHandle savedStateHandle) {
    // Arguments pass straight through with no checks or conversion, so whatever a provider
    // returned, including null, reaches the HomeViewModel constructor unchanged and in this order.
    return new HomeViewModel(addonRepository, tmdbCatalogRepository, traktCatalogRepository, traktService, watchProgressDao, profileDao, watchedDao, catalogPreferenceDao, preferencesManager, profileManager, trailerService, channelSyncService, application, savedStateHandle);
  }
}
