/*
 * Builds CatalogManagerViewModel instances for Dagger. The constructor stores a provider for the
 * TMDB catalog repository and one for the catalog preference DAO. Each get() call asks both
 * providers for a value and passes them to newInstance, the only place the ViewModel constructor
 * is called. The component uses the static create method to wire in the providers.
 */
package com.valreren.app.ui.screens.catalog;

import com.valreren.app.data.catalog.CatalogPreferenceDao;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CatalogManagerViewModel_Factory implements Factory<CatalogManagerViewModel> {
  /**
   * This provider is read on every get() call, so the way its own binding is scoped decides
   * whether the same repository object is returned each time.
   */
  private final Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

  private final Provider<CatalogPreferenceDao> preferenceDaoProvider;

  public CatalogManagerViewModel_Factory(
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<CatalogPreferenceDao> preferenceDaoProvider) {
    this.tmdbCatalogRepositoryProvider = tmdbCatalogRepositoryProvider;
    this.preferenceDaoProvider = preferenceDaoProvider;
  }

  @Override
  public CatalogManagerViewModel get() {
    // The arguments are pulled in constructor order, repository first and DAO second, and a new
    // ViewModel is built on every call.
    return newInstance(tmdbCatalogRepositoryProvider.get(), preferenceDaoProvider.get());
  }

  public static CatalogManagerViewModel_Factory create(
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider,
      Provider<CatalogPreferenceDao> preferenceDaoProvider) {
    return new CatalogManagerViewModel_Factory(tmdbCatalogRepositoryProvider, preferenceDaoProvider);
  }

  public static CatalogManagerViewModel newInstance(TmdbCatalogRepository tmdbCatalogRepository,
      CatalogPreferenceDao preferenceDao) {
    return new CatalogManagerViewModel(tmdbCatalogRepository, preferenceDao);
  }
}
