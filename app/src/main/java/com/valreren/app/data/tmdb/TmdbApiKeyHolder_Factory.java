/*
 * Supplies TmdbApiKeyHolder instances, each built around an ApiSecretsProvider taken from the
 * injected Provider. The factory stores only the Provider, so which secrets object arrives depends
 * on how that Provider is wired.
 */
package com.valreren.app.data.tmdb;

import com.valreren.app.core.config.ApiSecretsProvider;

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
    "cast"
})
public final class TmdbApiKeyHolder_Factory implements Factory<TmdbApiKeyHolder> {
  private final Provider<ApiSecretsProvider> secretsProvider;

  public TmdbApiKeyHolder_Factory(Provider<ApiSecretsProvider> secretsProvider) {
    this.secretsProvider = secretsProvider;
  }

  @Override
  public TmdbApiKeyHolder get() {
    return newInstance(secretsProvider.get());
  }

  public static TmdbApiKeyHolder_Factory create(Provider<ApiSecretsProvider> secretsProvider) {
    return new TmdbApiKeyHolder_Factory(secretsProvider);
  }

  // Lets callers that already hold an ApiSecretsProvider build a holder without going through a
  // Provider.
  public static TmdbApiKeyHolder newInstance(ApiSecretsProvider secrets) {
    return new TmdbApiKeyHolder(secrets);
  }
}
