/*
 * Builds the ValrerenDatabase from an application-qualified Context by delegating to
 * LocalDataModule's provideDatabase. The binding is marked Singleton in its scope metadata, but
 * get() itself keeps no instance: each call reads contextProvider and builds anew, so once-only
 * reuse rests on the component honouring that scope.
 */
package com.valreren.app.data.local;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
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
public final class LocalDataModule_ProvideDatabaseFactory implements Factory<ValrerenDatabase> {
  private final Provider<Context> contextProvider;

  public LocalDataModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ValrerenDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static LocalDataModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new LocalDataModule_ProvideDatabaseFactory(contextProvider);
  }

  public static ValrerenDatabase provideDatabase(Context context) {
    // A null database from the module fails here with a NullPointerException instead of being
    // handed to the DAO factories.
    return Preconditions.checkNotNullFromProvides(LocalDataModule.INSTANCE.provideDatabase(context));
  }
}
