/*
 * Creates MoviesViewModel objects from six dependencies: the catalog repository, addon repository,
 * profile and watched DAOs, preferences manager and catalog preference DAO. create() or the
 * constructor stores one provider per dependency. get() resolves the providers and hands their
 * values to newInstance(), which is the only place the view model constructor is called. Callers
 * that already hold the objects can call newInstance() directly and skip the providers.
 */
package com.valreren.app.ui.screens.movies;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.catalog.CatalogPreferenceDao;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.ProfileDao;
import com.valreren.app.data.local.dao.WatchedDao;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Each get() call builds a new MoviesViewModel from six dependencies; no instance is cached here.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MoviesViewModel_Factory implements Factory<MoviesViewModel> {
  /**
   * Providers are held rather than instances, so each get() may receive fresh or shared objects
   * depending on how each provider is scoped.
   */
  private final Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<WatchedDao> watchedDaoProvider;

  private final Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider;

  /**
   * Only stores the providers without calling them, so no dependency is created until get() runs.
   */
  public MoviesViewModel_Factory(Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider, Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<WatchedDao> watchedDaoProvider,
      Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider) {
    this.tmdbCatalogRepositoryProvider = tmdbCatalogRepositoryProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.profileDaoProvider = profileDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.watchedDaoProvider = watchedDaoProvider;
    this.catalogPreferenceDaoProvider = catalogPreferenceDaoProvider;
  }

  @Override
  public MoviesViewModel get() {
    // All six providers are asked again on every call, in constructor order: catalog repository,
    // addon repository, profile DAO, preferences, watched DAO, catalog preference DAO.
    return newInstance(tmdbCatalogRepositoryProvider.get(), addonRepositoryProvider.get(), profileDaoProvider.get(), preferencesManagerProvider.get(), watchedDaoProvider.get(), catalogPreferenceDaoProvider.get());
  }

  /**
   * Static entry point equal to the constructor with no checks or caching, so two create() calls
   * give two separate factories.
   */
  public static MoviesViewModel_Factory create(
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider, Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<WatchedDao> watchedDaoProvider,
      Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider) {
    return new MoviesViewModel_Factory(tmdbCatalogRepositoryProvider, addonRepositoryProvider, profileDaoProvider, preferencesManagerProvider, watchedDaoProvider, catalogPreferenceDaoProvider);
  }

  /**
   * Takes already resolved objects and passes them in the same order to the MoviesViewModel
   * constructor. get() goes through this method, so a change to the constructor's parameters must
   * be matched here and in get().
   */
  public static MoviesViewModel newInstance(TmdbCatalogRepository tmdbCatalogRepository,
      AddonRepository addonRepository, ProfileDao profileDao,
      PreferencesManager preferencesManager, WatchedDao watchedDao, CatalogPreferenceDao catalogPreferenceDao) {
    return new MoviesViewModel(tmdbCatalogRepository, addonRepository, profileDao, preferencesManager, watchedDao, catalogPreferenceDao);
  }
}
