/*
 * Supplies TmdbCatalogRepository instances that combine the TmdbApi client, the TmdbApiKeyProvider
 * and a TmdbGenreRepository. Each of the three comes from its own Provider and is resolved only
 * when get() runs, so the factory can be created before any of them exist.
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
public final class TmdbCatalogRepository_Factory implements Factory<TmdbCatalogRepository> {
  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<TmdbApiKeyProvider> tmdbApiKeyProvider;

  private final Provider<TmdbGenreRepository> genreRepositoryProvider;

  public TmdbCatalogRepository_Factory(Provider<TmdbApi> tmdbApiProvider,
      Provider<TmdbApiKeyProvider> tmdbApiKeyProvider,
      Provider<TmdbGenreRepository> genreRepositoryProvider) {
    this.tmdbApiProvider = tmdbApiProvider;
    this.tmdbApiKeyProvider = tmdbApiKeyProvider;
    this.genreRepositoryProvider = genreRepositoryProvider;
  }

  @Override
  public TmdbCatalogRepository get() {
    // Java evaluates arguments left to right, so the API is obtained first, then the key provider,
    // then the genre repository. If an earlier Provider throws, the later ones are never called.
    return newInstance(tmdbApiProvider.get(), tmdbApiKeyProvider.get(), genreRepositoryProvider.get());
  }

  public static TmdbCatalogRepository_Factory create(Provider<TmdbApi> tmdbApiProvider,
      Provider<TmdbApiKeyProvider> tmdbApiKeyProvider,
      Provider<TmdbGenreRepository> genreRepositoryProvider) {
    return new TmdbCatalogRepository_Factory(tmdbApiProvider, tmdbApiKeyProvider, genreRepositoryProvider);
  }

  public static TmdbCatalogRepository newInstance(TmdbApi tmdbApi, TmdbApiKeyProvider tmdbApiKeyProvider,
      TmdbGenreRepository genreRepository) {
    return new TmdbCatalogRepository(tmdbApi, tmdbApiKeyProvider, genreRepository);
  }
}
