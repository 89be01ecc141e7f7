/*
 * Provides ProfileDao to the injection graph. get() resolves the database through databaseProvider
 * and passes it to LocalDataModule's provideProfileDao; with no scope recorded, no instance is
 * held here and each get() runs both calls afresh.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.local.dao.ProfileDao;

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
public final class LocalDataModule_ProvideProfileDaoFactory implements Factory<ProfileDao> {
  private final Provider<ValrerenDatabase> databaseProvider;

  // The constructor only stores the provider, so making the factory does not build the database.
  public LocalDataModule_ProvideProfileDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ProfileDao get() {
    return provideProfileDao(databaseProvider.get());
  }

  public static LocalDataModule_ProvideProfileDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    return new LocalDataModule_ProvideProfileDaoFactory(databaseProvider);
  }

  // Also usable directly with a database in hand; a null ProfileDao from the module throws
  // NullPointerException instead of being returned.
  public static ProfileDao provideProfileDao(ValrerenDatabase database) {
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideProfileDao(database));
  }
}
