/*
 * Supplies RealDebridClient by pairing a RealDebridApi from one provider with a DebridTokenStorage
 * from another and calling the client's constructor. RealDebridApi is the type
 * DebridModule_ProvideRealDebridApiFactory builds from an OkHttpClient and Json. No instance is
 * kept here, so a single client depends on the caller's caching.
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
    "deprecation"
})
public final class RealDebridClient_Factory implements Factory<RealDebridClient> {
  private final Provider<RealDebridApi> retrofitApiProvider;

  private final Provider<DebridTokenStorage> tokenStorageProvider;

  public RealDebridClient_Factory(Provider<RealDebridApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    this.retrofitApiProvider = retrofitApiProvider;
    this.tokenStorageProvider = tokenStorageProvider;
  }

  @Override
  public RealDebridClient get() {
    // A fresh client is made on each call; the api is fetched first, then the token storage.
    return newInstance(retrofitApiProvider.get(), tokenStorageProvider.get());
  }

  public static RealDebridClient_Factory create(Provider<RealDebridApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    return new RealDebridClient_Factory(retrofitApiProvider, tokenStorageProvider);
  }

  public static RealDebridClient newInstance(RealDebridApi retrofitApi,
      DebridTokenStorage tokenStorage) {
    // Builds a client directly from ready objects; neither argument is checked for null here.
    return new RealDebridClient(retrofitApi, tokenStorage);
  }
}
