/*
 * Yields WatchedDao for injection: get() obtains the database through databaseProvider and
 * forwards it to LocalDataModule's provideWatchedDao. No scope is recorded, so each call goes back
 * to both the provider and the module.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.local.dao.WatchedDao;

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
public final class LocalDataModule_ProvideWatchedDaoFactory implements Factory<WatchedDao> {
  // The database is held as a Provider rather than an instance, so it is resolved on each get()
  // and not when the factory is made.
  private final Provider<ValrerenDatabase> databaseProvider;

  public LocalDataModule_ProvideWatchedDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public WatchedDao get() {
    return provideWatchedDao(databaseProvider.get());
  }

  public static LocalDataModule_ProvideWatchedDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    return new LocalDataModule_ProvideWatchedDaoFactory(databaseProvider);
  }

  public static WatchedDao provideWatchedDao(ValrerenDatabase database) {
    // Rejects a null WatchedDao from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideWatchedDao(database));
  }
}
