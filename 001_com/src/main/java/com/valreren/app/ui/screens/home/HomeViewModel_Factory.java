/*
 * Builds HomeViewModel objects for Dagger. It holds one Provider for each of the eleven
 * constructor dependencies, from the addon, TMDB and Trakt repositories through the DAOs and
 * preference and profile managers to the Application and SavedStateHandle. On each get() it pulls
 * a value from every provider and passes them to the HomeViewModel constructor in a fixed order
 * through newInstance. create is a static way to build the factory from the same providers.
 * newInstance lets a caller pass dependencies it has already resolved and skip the providers.
 */
package com.valreren.app.ui.screens.home;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.core.profile.ProfileManager;
import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.catalog.TraktCatalogRepository;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.ProfileDao;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.local.dao.WatchedDao;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;
import com.valreren.app.data.trakt.TraktService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * The fields keep providers rather than values, so every get() asks each provider again. Whether
   * that gives a shared object or a new one depends on how the provider is bound, not on this
   * class.
   */
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

  private final Provider<TraktCatalogRepository> traktCatalogRepositoryProvider;

  private final Provider<TraktService> traktServiceProvider;

  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<WatchedDao> watchedDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<Application> applicationProvider;

  /**
   * The SavedStateHandle arrives through a provider like every other dependency, so the view model
   * gets whatever handle that provider returns when get() runs.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory resolves no
   * dependencies. Any failure to supply a value shows up later, at get().
   */
  public HomeViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<TraktCatalogRepository> traktCatalogRepositoryProvider,
      Provider<TraktService> traktServiceProvider, Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<ProfileDao> profileDaoProvider, Provider<WatchedDao> watchedDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProfileManager> profileManagerProvider, Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.tmdbCatalogRepositoryProvider = tmdbCatalogRepositoryProvider;
    this.traktCatalogRepositoryProvider = traktCatalogRepositoryProvider;
    this.traktServiceProvider = traktServiceProvider;
    this.watchProgressDaoProvider = watchProgressDaoProvider;
    this.profileDaoProvider = profileDaoProvider;
    this.watchedDaoProvider = watchedDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.profileManagerProvider = profileManagerProvider;
    this.applicationProvider = applicationProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public HomeViewModel get() {
    // Resolves all eleven providers in the order the constructor parameters are declared and
    // builds a new HomeViewModel each time, so two calls give two separate view models. Each
    // parameter has a different type, so passing the values in the wrong order would not compile.
    return newInstance(addonRepositoryProvider.get(), tmdbCatalogRepositoryProvider.get(), traktCatalogRepositoryProvider.get(), traktServiceProvider.get(), watchProgressDaoProvider.get(), profileDaoProvider.get(), watchedDaoProvider.get(), preferencesManagerProvider.get(), profileManagerProvider.get(), applicationProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static counterpart to the constructor, taking the providers in the same order. It gives
   * callers one entry point for building the factory.
   */
  public static HomeViewModel_Factory create(Provider<AddonRepository> addonRepositoryProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<TraktCatalogRepository> traktCatalogRepositoryProvider,
      Provider<TraktService> traktServiceProvider, Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<ProfileDao> profileDaoProvider, Provider<WatchedDao> watchedDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProfileManager> profileManagerProvider, Provider<Application> applicationProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new HomeViewModel_Factory(addonRepositoryProvider, tmdbCatalogRepositoryProvider, traktCatalogRepositoryProvider, traktServiceProvider, watchProgressDaoProvider, profileDaoProvider, watchedDaoProvider, preferencesManagerProvider, profileManagerProvider, applicationProvider, savedStateHandleProvider);
  }

  /**
   * Calls the HomeViewModel constructor directly with dependencies already resolved. get() routes
   * through here, so the provider path and the direct path build the view model in the same way.
   */
  public static HomeViewModel newInstance(AddonRepository addonRepository,
      TmdbCatalogRepository tmdbCatalogRepository, TraktCatalogRepository traktCatalogRepository,
      TraktService traktService, WatchProgressDao watchProgressDao, ProfileDao profileDao,
      WatchedDao watchedDao, PreferencesManager preferencesManager,
      ProfileManager profileManager, Application application,
      SavedStateHandle savedStateHandle) {
    return new HomeViewModel(addonRepository, tmdbCatalogRepository, traktCatalogRepository, traktService, watchProgressDao, profileDao, watchedDao, preferencesManager, profileManager, application, savedStateHandle);
  }
}
