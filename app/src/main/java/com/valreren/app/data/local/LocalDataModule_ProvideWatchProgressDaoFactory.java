/*
 * Supplies WatchProgressDao by chaining two lookups on every get(): the database from
 * databaseProvider, then LocalDataModule's provideWatchProgressDao on it. The factory is unscoped
 * and unqualified, so it returns whatever the module gives each time and keeps no copy.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.local.dao.WatchProgressDao;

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
public final class LocalDataModule_ProvideWatchProgressDaoFactory implements Factory<WatchProgressDao> {
  private final Provider<ValrerenDatabase> databaseProvider;

  public LocalDataModule_ProvideWatchProgressDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WatchProgressDao get() {
    return provideWatchProgressDao(databaseProvider.get());
  }

  // create and the constructor are equivalent; both leave the provider unread until get().
  public static LocalDataModule_ProvideWatchProgressDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    return new LocalDataModule_ProvideWatchProgressDaoFactory(databaseProvider);
  }

  public static WatchProgressDao provideWatchProgressDao(ValrerenDatabase database) {
    // Null from the module is turned into a NullPointerException by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideWatchProgressDao(database));
  }
}
