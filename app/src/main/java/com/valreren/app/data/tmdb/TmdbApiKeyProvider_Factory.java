/*
 * Supplies TmdbApiKeyProvider instances that wrap a TmdbApiKeyHolder. This forms the second link
 * in a chain where an ApiSecretsProvider feeds the holder and the holder feeds this provider.
 */
package com.valreren.app.data.tmdb;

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
public final class TmdbApiKeyProvider_Factory implements Factory<TmdbApiKeyProvider> {
  // Resolved lazily on each get(), so a holder is obtained only when a TmdbApiKeyProvider is
  // built, never when the factory is.
  private final Provider<TmdbApiKeyHolder> keyHolderProvider;

  public TmdbApiKeyProvider_Factory(Provider<TmdbApiKeyHolder> keyHolderProvider) {
    this.keyHolderProvider = keyHolderProvider;
  }

  @Override
  public TmdbApiKeyProvider get() {
    return newInstance(keyHolderProvider.get());
  }

  public static TmdbApiKeyProvider_Factory create(Provider<TmdbApiKeyHolder> keyHolderProvider) {
    return new TmdbApiKeyProvider_Factory(keyHolderProvider);
  }

  public static TmdbApiKeyProvider newInstance(TmdbApiKeyHolder keyHolder) {
    return new TmdbApiKeyProvider(keyHolder);
  }
}
