/*
 * Supplies TmdbMetadataService instances wired to a TmdbApi and a TmdbApiKeyProvider, the same
 * dependency types the catalog repository factory uses, minus the genre repository. Both are
 * pulled from their Providers at get() time and passed to the constructor in a fixed order.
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
public final class TmdbMetadataService_Factory implements Factory<TmdbMetadataService> {
  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<TmdbApiKeyProvider> tmdbApiKeyProvider;

  public TmdbMetadataService_Factory(Provider<TmdbApi> tmdbApiProvider,
      Provider<TmdbApiKeyProvider> tmdbApiKeyProvider) {
    this.tmdbApiProvider = tmdbApiProvider;
    this.tmdbApiKeyProvider = tmdbApiKeyProvider;
  }

  @Override
  public TmdbMetadataService get() {
    // The TmdbApi Provider is queried before the key provider because Java evaluates call
    // arguments left to right.
    return newInstance(tmdbApiProvider.get(), tmdbApiKeyProvider.get());
  }

  public static TmdbMetadataService_Factory create(Provider<TmdbApi> tmdbApiProvider,
      Provider<TmdbApiKeyProvider> tmdbApiKeyProvider) {
    return new TmdbMetadataService_Factory(tmdbApiProvider, tmdbApiKeyProvider);
  }

  public static TmdbMetadataService newInstance(TmdbApi tmdbApi,
      TmdbApiKeyProvider tmdbApiKeyProvider) {
    return new TmdbMetadataService(tmdbApi, tmdbApiKeyProvider);
  }
}
