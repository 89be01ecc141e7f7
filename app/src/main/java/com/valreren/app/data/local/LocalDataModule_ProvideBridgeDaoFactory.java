/*
 * Produces BridgeDao for injection by fetching the database from databaseProvider on each get()
 * and handing it to LocalDataModule's provideBridgeDao. Nothing is cached: the binding carries no
 * scope or qualifier, so repeated get() calls repeat both steps.
 */
package com.valreren.app.data.local;

import com.valreren.app.data.local.dao.BridgeDao;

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
public final class LocalDataModule_ProvideBridgeDaoFactory implements Factory<BridgeDao> {
  private final Provider<ValrerenDatabase> databaseProvider;

  public LocalDataModule_ProvideBridgeDaoFactory(Provider<ValrerenDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public BridgeDao get() {
    return provideBridgeDao(databaseProvider.get());
  }

  // The static create and provideBridgeDao let a caller either wrap a provider or pass a database
  // directly; both paths end in the same module call.
  public static LocalDataModule_ProvideBridgeDaoFactory create(Provider<ValrerenDatabase> databaseProvider) {
    return new LocalDataModule_ProvideBridgeDaoFactory(databaseProvider);
  }

  public static BridgeDao provideBridgeDao(ValrerenDatabase database) {
    // checkNotNullFromProvides turns a null BridgeDao from the module into a NullPointerException
    // at injection time.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideBridgeDao(database));
  }
}
