/*
 * Supplies ToggleWatchlistUseCase objects for Dagger from a TraktService provider and a watchlist
 * DAO provider. The providers are only stored at construction. get() resolves the service first
 * and the DAO second, then newInstance passes them to the use case constructor in that order.
 */
package com.valreren.app.domain.usecase;

import com.valreren.app.data.local.dao.WatchlistDao;
import com.valreren.app.data.trakt.TraktService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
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
public final class ToggleWatchlistUseCase_Factory implements Factory<ToggleWatchlistUseCase> {
  private final Provider<TraktService> traktServiceProvider;

  private final Provider<WatchlistDao> watchlistDaoProvider;

  public ToggleWatchlistUseCase_Factory(Provider<TraktService> traktServiceProvider,
      Provider<WatchlistDao> watchlistDaoProvider) {
    this.traktServiceProvider = traktServiceProvider;
    this.watchlistDaoProvider = watchlistDaoProvider;
  }

  @Override
  public ToggleWatchlistUseCase get() {
    // Dependencies are fetched on every call and nothing is cached here, so repeated calls return
    // distinct use case objects.
    return newInstance(traktServiceProvider.get(), watchlistDaoProvider.get());
  }

  // Static alternative to the constructor, with the same arguments and behavior.
  public static ToggleWatchlistUseCase_Factory create(Provider<TraktService> traktServiceProvider,
      Provider<WatchlistDao> watchlistDaoProvider) {
    return new ToggleWatchlistUseCase_Factory(traktServiceProvider, watchlistDaoProvider);
  }

  public static ToggleWatchlistUseCase newInstance(TraktService traktService,
      WatchlistDao watchlistDao) {
    return new ToggleWatchlistUseCase(traktService, watchlistDao);
  }
}
