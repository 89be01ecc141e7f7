/*
 * Builds ScraperProvider instances for injection by taking a StreamScraperEngine from a Provider
 * and passing it to the ScraperProvider constructor. The Singleton scope recorded here describes
 * the bound type, but get itself constructs a new object on every call.
 */
package com.valreren.app.data.scraper;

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

  public ScraperProvider_Factory(Provider<StreamScraperEngine> scraperEngineProvider) {
    this.scraperEngineProvider = scraperEngineProvider;
  }

  @Override
  public ScraperProvider get() {
    // The engine is resolved on each call rather than once in the constructor, so whatever the
    // Provider yields at that moment is used.
    return newInstance(scraperEngineProvider.get());
  }

  public static ScraperProvider_Factory create(Provider<StreamScraperEngine> scraperEngineProvider) {
    return new ScraperProvider_Factory(scraperEngineProvider);
  }

  public static ScraperProvider newInstance(StreamScraperEngine scraperEngine) {
    return new ScraperProvider(scraperEngine);
  }
}
