/*
 * Dagger factory for the TraktNetwork-qualified OkHttpClient that the TraktApi factory consumes.
 * It hands TraktCredentials and SecureTokenStore to TraktModule, which builds the client.
 */
package com.valreren.app.data.trakt;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import com.valreren.app.data.local.SecureTokenStore;

import okhttp3.OkHttpClient;

/**
 * The qualifier separates this client from any other OkHttpClient binding, and the Singleton scope
 * lets one instance be shared.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.TraktNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TraktModule_ProvideTraktOkHttpClientFactory implements Factory<OkHttpClient> {
  // Credentials, from the unqualified binding of the credentials factory.
  private final Provider<TraktModule.TraktCredentials> credentialsProvider;

  // Store passed to the module along with the credentials.
  private final Provider<SecureTokenStore> secureTokenStoreProvider;

  public TraktModule_ProvideTraktOkHttpClientFactory(Provider<TraktModule.TraktCredentials> credentialsProvider,
      Provider<SecureTokenStore> secureTokenStoreProvider) {
    this.credentialsProvider = credentialsProvider;
    this.secureTokenStoreProvider = secureTokenStoreProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are read on each get, so scoping is left to the component.
    return provideTraktOkHttpClient(credentialsProvider.get(), secureTokenStoreProvider.get());
  }

  public static TraktModule_ProvideTraktOkHttpClientFactory create(Provider<TraktModule.TraktCredentials> credentialsProvider,
      Provider<SecureTokenStore> secureTokenStoreProvider) {
    return new TraktModule_ProvideTraktOkHttpClientFactory(credentialsProvider, secureTokenStoreProvider);
  }

  public static OkHttpClient provideTraktOkHttpClient(TraktModule.TraktCredentials credentials, SecureTokenStore secureTokenStore) {
    // A null client from the module throws instead of reaching Retrofit.
    return Preconditions.checkNotNullFromProvides(TraktModule.INSTANCE.provideTraktOkHttpClient(credentials, secureTokenStore));
  }
}
