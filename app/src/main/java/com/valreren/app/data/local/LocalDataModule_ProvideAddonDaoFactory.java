/*
 * Supplies AddonDao to the injection graph: get() pulls the database from databaseProvider and
 * passes it to LocalDataModule's provideAddonDao. The empty scope metadata leaves the binding
 * unscoped, so this factory keeps nothing and every get() asks both the provider and the module
 * again.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.local.dao.AddonDao;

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
public final class LocalDataModule_ProvideAddonDaoFactory implements Factory<AddonDao> {
  private final Provider<ValrerenDatabase> databaseProvider;

  public LocalDataModule_ProvideAddonDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public AddonDao get() {
    return provideAddonDao(databaseProvider.get());
  }

  // create only stores the provider; no database is requested until get() runs.
  public static LocalDataModule_ProvideAddonDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    return new LocalDataModule_ProvideAddonDaoFactory(databaseProvider);
  }

  public static AddonDao provideAddonDao(ValrerenDatabase database) {
    // A null from the module method throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideAddonDao(database));
  }
}
