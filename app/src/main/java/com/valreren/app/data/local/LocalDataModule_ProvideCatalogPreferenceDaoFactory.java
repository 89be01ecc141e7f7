/*
 * Supplies the CatalogPreferenceDao, which lives in the catalog package, from the same
 * ValrerenDatabase as the local DAOs: get() takes the database from databaseProvider and calls
 * LocalDataModule's provideCatalogPreferenceDao. The binding is unscoped, so each get() repeats
 * the lookup and the module call.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.catalog.CatalogPreferenceDao;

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
public final class LocalDataModule_ProvideCatalogPreferenceDaoFactory implements Factory<CatalogPreferenceDao> {
  private final Provider<ValrerenDatabase> databaseProvider;

  public LocalDataModule_ProvideCatalogPreferenceDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CatalogPreferenceDao get() {
    return provideCatalogPreferenceDao(databaseProvider.get());
  }

  public static LocalDataModule_ProvideCatalogPreferenceDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    // create wraps the provider without touching it; the database is first requested inside get().
    return new LocalDataModule_ProvideCatalogPreferenceDaoFactory(databaseProvider);
  }

  public static CatalogPreferenceDao provideCatalogPreferenceDao(ValrerenDatabase database) {
    // A null result from the module throws NullPointerException rather than injecting null.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideCatalogPreferenceDao(database));
  }
}
