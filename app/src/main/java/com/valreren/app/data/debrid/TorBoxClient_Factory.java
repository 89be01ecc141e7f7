/*
 * Supplies TorBoxClient by combining a TorBoxApi with a DebridTokenStorage taken from their
 * providers and passing both to the client's constructor. TorBoxApi is the type
 * DebridModule_ProvideTorBoxApiFactory builds, and DebridService_Factory reaches this client only
 * through a memoizing Lazy handle.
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
public final class TorBoxClient_Factory implements Factory<TorBoxClient> {
  private final Provider<TorBoxApi> retrofitApiProvider;

  private final Provider<DebridTokenStorage> tokenStorageProvider;

  public TorBoxClient_Factory(Provider<TorBoxApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    this.retrofitApiProvider = retrofitApiProvider;
    this.tokenStorageProvider = tokenStorageProvider;
  }

  @Override
  public TorBoxClient get() {
    // Nothing is cached, so each call yields a new client; the api is fetched before the token
    // storage.
    return newInstance(retrofitApiProvider.get(), tokenStorageProvider.get());
  }

  public static TorBoxClient_Factory create(Provider<TorBoxApi> retrofitApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    return new TorBoxClient_Factory(retrofitApiProvider, tokenStorageProvider);
  }

  public static TorBoxClient newInstance(TorBoxApi retrofitApi, DebridTokenStorage tokenStorage) {
    // Builds a client from ready objects, with no null checks on either argument.
    return new TorBoxClient(retrofitApi, tokenStorage);
  }
}
