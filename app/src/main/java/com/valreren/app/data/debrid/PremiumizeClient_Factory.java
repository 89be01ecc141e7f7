/*
 * Supplies PremiumizeClient by taking a PremiumizeApi and a DebridTokenStorage from their
 * providers and passing both to the client's constructor. get() builds a new client on every call.
 * DebridService_Factory reads PremiumizeClient only through a memoizing Lazy, so there
 * construction waits until first use.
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
public final class PremiumizeClient_Factory implements Factory<PremiumizeClient> {
  private final Provider<PremiumizeApi> retrofitApiProvider;

  private final Provider<DebridTokenStorage> tokenStorageProvider;

  public PremiumizeClient_Factory(Provider<PremiumizeApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    this.retrofitApiProvider = retrofitApiProvider;
    this.tokenStorageProvider = tokenStorageProvider;
  }

  @Override
  public PremiumizeClient get() {
    // The api is fetched before the token storage, and an exception from either provider stops
    // construction.
    return newInstance(retrofitApiProvider.get(), tokenStorageProvider.get());
  }

  public static PremiumizeClient_Factory create(Provider<PremiumizeApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    return new PremiumizeClient_Factory(retrofitApiProvider, tokenStorageProvider);
  }

  public static PremiumizeClient newInstance(PremiumizeApi retrofitApi,
      DebridTokenStorage tokenStorage) {
    // Lets code outside the graph build a client from objects it already has, with no null checks.
    return new PremiumizeClient(retrofitApi, tokenStorage);
  }
}
