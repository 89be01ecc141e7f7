/*
 * Creates ScrapeContextResolver objects from a TmdbApi client and a TmdbApiKeyProvider, both taken
 * from injected providers. The resolver is the first argument of EmbeddedTorrentScraperEngine, so
 * this factory is where that engine's link to the Tmdb layer enters the graph. get() resolves both
 * providers each time and constructs a new resolver.
 */
package com.valreren.app.data.scraper.embedded;

import com.valreren.app.data.tmdb.TmdbApi;
import com.valreren.app.data.tmdb.TmdbApiKeyProvider;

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
public final class ScrapeContextResolver_Factory implements Factory<ScrapeContextResolver> {
  private final Provider<TmdbApi> tmdbApiProvider;

  private final Provider<TmdbApiKeyProvider> apiKeyProvider;

  public ScrapeContextResolver_Factory(Provider<TmdbApi> tmdbApiProvider,
      Provider<TmdbApiKeyProvider> apiKeyProvider) {
    this.tmdbApiProvider = tmdbApiProvider;
    this.apiKeyProvider = apiKeyProvider;
  }

  @Override
  public ScrapeContextResolver get() {
    // The key provider object itself is passed along rather than a key value, so this factory
    // never reads the key and any lookup happens inside the resolver.
    return newInstance(tmdbApiProvider.get(), apiKeyProvider.get());
  }

  public static ScrapeContextResolver_Factory create(Provider<TmdbApi> tmdbApiProvider,
      Provider<TmdbApiKeyProvider> apiKeyProvider) {
    return new ScrapeContextResolver_Factory(tmdbApiProvider, apiKeyProvider);
  }

  // The positional order is the Tmdb client, then the key provider, matching the
  // ScrapeContextResolver constructor.
  public static ScrapeContextResolver newInstance(TmdbApi tmdbApi,
      TmdbApiKeyProvider apiKeyProvider) {
    return new ScrapeContextResolver(tmdbApi, apiKeyProvider);
  }
}
