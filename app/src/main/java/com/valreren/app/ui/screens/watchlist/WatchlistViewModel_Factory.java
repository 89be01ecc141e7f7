/*
 * Builds WatchlistViewModel instances from four injected dependencies: a watchlist DAO, a Trakt
 * service, a preferences manager and a DebridService. The constructor or create stores one
 * Provider per dependency. Each get() resolves all four providers and hands them to newInstance,
 * which calls the view model constructor with the same argument order.
 */
package com.valreren.app.ui.screens.watchlist;

import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.WatchlistDao;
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
public final class WatchlistViewModel_Factory implements Factory<WatchlistViewModel> {
  private final Provider<WatchlistDao> watchlistDaoProvider;

  private final Provider<TraktService> traktServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  // The field name and its type differ, but the field simply supplies the DebridService that
  // becomes the view model's fourth constructor argument.
  private final Provider<DebridService> cacheBadgeCheckerProvider;

  public WatchlistViewModel_Factory(Provider<WatchlistDao> watchlistDaoProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DebridService> cacheBadgeCheckerProvider) {
    this.watchlistDaoProvider = watchlistDaoProvider;
    this.traktServiceProvider = traktServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.cacheBadgeCheckerProvider = cacheBadgeCheckerProvider;
  }

  @Override
  public WatchlistViewModel get() {
    // Providers are resolved in constructor parameter order on every call. The same order must be
    // kept in newInstance and in the view model constructor, because swapping two arguments of
    // different types would fail to compile.
    return newInstance(watchlistDaoProvider.get(), traktServiceProvider.get(), preferencesManagerProvider.get(), cacheBadgeCheckerProvider.get());
  }

  // Static entry the component uses to obtain a factory; it wraps the constructor and adds no
  // caching of its own.
  public static WatchlistViewModel_Factory create(Provider<WatchlistDao> watchlistDaoProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DebridService> cacheBadgeCheckerProvider) {
    return new WatchlistViewModel_Factory(watchlistDaoProvider, traktServiceProvider, preferencesManagerProvider, cacheBadgeCheckerProvider);
  }

  // Creates the view model directly from already resolved dependencies, for callers that do not
  // hold providers.
  public static WatchlistViewModel newInstance(WatchlistDao watchlistDao,
      TraktService traktService, PreferencesManager preferencesManager,
      DebridService cacheBadgeChecker) {
    return new WatchlistViewModel(watchlistDao, traktService, preferencesManager, cacheBadgeChecker);
  }
}
