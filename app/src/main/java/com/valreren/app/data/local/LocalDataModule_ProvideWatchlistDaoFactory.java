/*
 * Hands WatchlistDao to the injection graph by resolving the database from databaseProvider inside
 * get() and calling LocalDataModule's provideWatchlistDao with it. Being unscoped, the factory
 * caches neither the database nor the DAO between calls.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.local.dao.WatchlistDao;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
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
public final class LocalDataModule_ProvideWatchlistDaoFactory implements Factory<WatchlistDao> {
  private final Provider<ValrerenDatabase> databaseProvider;

  public LocalDataModule_ProvideWatchlistDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WatchlistDao get() {
    // Each get() calls databaseProvider.get() again, so it uses whatever database instance that
    // provider yields at that moment.
    return provideWatchlistDao(databaseProvider.get());
  }

  public static LocalDataModule_ProvideWatchlistDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    return new LocalDataModule_ProvideWatchlistDaoFactory(databaseProvider);
  }

  public static WatchlistDao provideWatchlistDao(ValrerenDatabase database) {
    // A null from the module raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideWatchlistDao(database));
  }
}
