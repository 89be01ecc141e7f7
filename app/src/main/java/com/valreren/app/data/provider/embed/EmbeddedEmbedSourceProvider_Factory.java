/*
 * Supplies EmbeddedEmbedSourceProvider objects for Dagger from a single ScrapeContextResolver
 * provider. Each get() call asks that provider for a resolver and hands it to newInstance(). The
 * returned objects share a resolver only if the resolver's own provider returns the same object
 * every time.
 */
package com.valreren.app.data.provider.embed;

import com.valreren.app.data.scraper.embedded.ScrapeContextResolver;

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
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class EmbeddedEmbedSourceProvider_Factory implements Factory<EmbeddedEmbedSourceProvider> {
  private final Provider<ScrapeContextResolver> contextResolverProvider;

  public EmbeddedEmbedSourceProvider_Factory(
      Provider<ScrapeContextResolver> contextResolverProvider) {
    this.contextResolverProvider = contextResolverProvider;
  }

  @Override
  public EmbeddedEmbedSourceProvider get() {
    // Builds a new instance on every call; the Singleton scope metadata does not cause caching
    // inside this class.
    return newInstance(contextResolverProvider.get());
  }

  public static EmbeddedEmbedSourceProvider_Factory create(
      Provider<ScrapeContextResolver> contextResolverProvider) {
    return new EmbeddedEmbedSourceProvider_Factory(contextResolverProvider);
  }

  public static EmbeddedEmbedSourceProvider newInstance(
      ScrapeContextResolver contextResolver) {
    return new EmbeddedEmbedSourceProvider(contextResolver);
  }
}
