/*
 * Supplies ScraperProvider objects to Dagger from two providers: one for StreamScraperEngine and
 * one for the embedded torrent engine. create() stores the providers, get() resolves both, and
 * newInstance() passes them straight to the constructor. newInstance() can also take engines built
 * by hand, which skips the providers entirely.
 */
package com.valreren.app.data.scraper;

import com.valreren.app.data.scraper.embedded.EmbeddedTorrentScraperEngine;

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
public final class ScraperProvider_Factory implements Factory<ScraperProvider> {
  private final Provider<StreamScraperEngine> scraperEngineProvider;

  private final Provider<EmbeddedTorrentScraperEngine> embeddedEngineProvider;

  public ScraperProvider_Factory(Provider<StreamScraperEngine> scraperEngineProvider,
      Provider<EmbeddedTorrentScraperEngine> embeddedEngineProvider) {
    this.scraperEngineProvider = scraperEngineProvider;
    this.embeddedEngineProvider = embeddedEngineProvider;
  }

  @Override
  public ScraperProvider get() {
    // Both providers are resolved in argument order, stream engine first and then embedded engine.
    // Each call builds a new ScraperProvider around whatever those providers return.
    return newInstance(scraperEngineProvider.get(), embeddedEngineProvider.get());
  }

  public static ScraperProvider_Factory create(
      Provider<StreamScraperEngine> scraperEngineProvider,
      Provider<EmbeddedTorrentScraperEngine> embeddedEngineProvider) {
    return new ScraperProvider_Factory(scraperEngineProvider, embeddedEngineProvider);
  }

  // The parameter order here must match the ScraperProvider constructor, because get() forwards
  // the two engines by position.
  public static ScraperProvider newInstance(StreamScraperEngine scraperEngine,
      EmbeddedTorrentScraperEngine embeddedEngine) {
    return new ScraperProvider(scraperEngine, embeddedEngine);
  }
}
