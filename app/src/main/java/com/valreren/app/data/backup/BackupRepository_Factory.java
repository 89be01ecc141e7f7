/*
 * Assembles a BackupRepository from four dependencies: preferences plus the profile, watchlist and
 * watch-progress DAOs. The providers are captured once at construction. Each get() pulls a current
 * value from every provider and passes them to the repository constructor. create() is equivalent
 * to the public constructor, and newInstance() lets a caller that already holds the four objects
 * skip the providers.
 */
package com.valreren.app.data.backup;

import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.ProfileDao;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.local.dao.WatchlistDao;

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
public final class BackupRepository_Factory implements Factory<BackupRepository> {
  // Providers are stored rather than resolved, so no dependency is created until get() runs.
  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<WatchlistDao> watchlistDaoProvider;

  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  public BackupRepository_Factory(Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProfileDao> profileDaoProvider, Provider<WatchlistDao> watchlistDaoProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.profileDaoProvider = profileDaoProvider;
    this.watchlistDaoProvider = watchlistDaoProvider;
    this.watchProgressDaoProvider = watchProgressDaoProvider;
  }

  @Override
  public BackupRepository get() {
    // Arguments are evaluated left to right, so preferences are fetched first and watch progress
    // last. A failing provider stops construction before the later providers are asked.
    return newInstance(preferencesManagerProvider.get(), profileDaoProvider.get(), watchlistDaoProvider.get(), watchProgressDaoProvider.get());
  }

  public static BackupRepository_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ProfileDao> profileDaoProvider, Provider<WatchlistDao> watchlistDaoProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider) {
    return new BackupRepository_Factory(preferencesManagerProvider, profileDaoProvider, watchlistDaoProvider, watchProgressDaoProvider);
  }

  // The parameter order must match the BackupRepository constructor: preferences, profile,
  // watchlist, watch progress.
  public static BackupRepository newInstance(PreferencesManager preferencesManager,
      ProfileDao profileDao, WatchlistDao watchlistDao, WatchProgressDao watchProgressDao) {
    return new BackupRepository(preferencesManager, profileDao, watchlistDao, watchProgressDao);
  }
}
