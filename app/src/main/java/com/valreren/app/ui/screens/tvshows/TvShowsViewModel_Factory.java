/*
 * Builds TvShowsViewModel instances for Dagger from six dependencies: the TMDB catalog repository,
 * the addon repository, the profile and watched DAOs, the preferences manager and the catalog
 * preference DAO. The constructor, or create, keeps one Provider for each dependency. get resolves
 * all six and hands them to newInstance, which calls the view model constructor. Nothing is cached
 * here, so each get call constructs a new view model.
 */
package com.valreren.app.ui.screens.tvshows;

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

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TvShowsViewModel_Factory implements Factory<TvShowsViewModel> {
  /**
   * The provider fields are final and set once in the constructor; they hold no dependency values,
   * only the means to obtain them on demand.
   */
  private final Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<WatchedDao> watchedDaoProvider;

  private final Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider;

  /**
   * All six parameters have distinct types, so any reordering between this constructor, create and
   * newInstance shows up as a compile error instead of a silent mix-up.
   */
  public TvShowsViewModel_Factory(Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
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
  public TvShowsViewModel get() {
    // All six providers are queried on each call, in the same order newInstance expects.
    return newInstance(tmdbCatalogRepositoryProvider.get(), addonRepositoryProvider.get(), profileDaoProvider.get(), preferencesManagerProvider.get(), watchedDaoProvider.get(), catalogPreferenceDaoProvider.get());
  }

  /**
   * Static entry point that forwards the six providers unchanged to the constructor and returns a
   * new factory on every call.
   */
  public static TvShowsViewModel_Factory create(
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<AddonRepository> addonRepositoryProvider, Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<WatchedDao> watchedDaoProvider,
      Provider<CatalogPreferenceDao> catalogPreferenceDaoProvider) {
    return new TvShowsViewModel_Factory(tmdbCatalogRepositoryProvider, addonRepositoryProvider, profileDaoProvider, preferencesManagerProvider, watchedDaoProvider, catalogPreferenceDaoProvider);
  }

  /**
   * get calls this method, and it can also be called directly when the dependencies are already in
   * hand, without going through the providers.
   */
  public static TvShowsViewModel newInstance(TmdbCatalogRepository tmdbCatalogRepository,
      AddonRepository addonRepository, ProfileDao profileDao, PreferencesManager preferencesManager,
      WatchedDao watchedDao, CatalogPreferenceDao catalogPreferenceDao) {
    return new TvShowsViewModel(tmdbCatalogRepository, addonRepository, profileDao, preferencesManager, watchedDao, catalogPreferenceDao);
  }
}
