/*
 * Builds WatchedRepository objects for Dagger from two DAO providers. The constructor and create()
 * only store the providers. Each get() asks the watched-item DAO provider and then the
 * watch-progress DAO provider for a value, and passes both to newInstance, which calls the
 * repository constructor.
 */
package com.valreren.app.data.watched;

import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.local.dao.WatchedDao;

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
public final class WatchedRepository_Factory implements Factory<WatchedRepository> {
  private final Provider<WatchedDao> watchedDaoProvider;

  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  public WatchedRepository_Factory(Provider<WatchedDao> watchedDaoProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider) {
    this.watchedDaoProvider = watchedDaoProvider;
    this.watchProgressDaoProvider = watchProgressDaoProvider;
  }

  @Override
  public WatchedRepository get() {
    // No instance is kept here, so each call yields a new repository. Java evaluates arguments
    // left to right, so the watched DAO is fetched before the progress DAO.
    return newInstance(watchedDaoProvider.get(), watchProgressDaoProvider.get());
  }

  public static WatchedRepository_Factory create(Provider<WatchedDao> watchedDaoProvider,
      Provider<WatchProgressDao> watchProgressDaoProvider) {
    return new WatchedRepository_Factory(watchedDaoProvider, watchProgressDaoProvider);
  }

  public static WatchedRepository newInstance(WatchedDao watchedDao,
      WatchProgressDao watchProgressDao) {
    return new WatchedRepository(watchedDao, watchProgressDao);
  }
}
