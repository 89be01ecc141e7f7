/*
 * Produces AllDebridClient objects by combining an AllDebridApi with a DebridTokenStorage, each
 * drawn from a provider when get() runs.
 */
package com.valreren.app.data.debrid;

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
public final class AllDebridClient_Factory implements Factory<AllDebridClient> {
  // Both providers are held unresolved. A failure inside either one surfaces from get(), not from
  // the constructor or create().
  private final Provider<AllDebridApi> retrofitApiProvider;

  private final Provider<DebridTokenStorage> tokenStorageProvider;

  public AllDebridClient_Factory(Provider<AllDebridApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    this.retrofitApiProvider = retrofitApiProvider;
    this.tokenStorageProvider = tokenStorageProvider;
  }

  @Override
  public AllDebridClient get() {
    // The API is resolved before token storage, and a new client is returned on each call.
    return newInstance(retrofitApiProvider.get(), tokenStorageProvider.get());
  }

  public static AllDebridClient_Factory create(Provider<AllDebridApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    return new AllDebridClient_Factory(retrofitApiProvider, tokenStorageProvider);
  }

  // Lets a caller that already holds both objects build the client directly, passing the API first
  // and storage second.
  public static AllDebridClient newInstance(AllDebridApi retrofitApi,
      DebridTokenStorage tokenStorage) {
    return new AllDebridClient(retrofitApi, tokenStorage);
  }
}
