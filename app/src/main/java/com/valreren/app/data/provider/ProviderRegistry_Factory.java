/*
 * Builds ProviderRegistry objects for Dagger from five dependency providers. get() resolves the
 * embed provider, the addon registry repository and the debrid service straight away. It wraps the
 * scraper and AIOStreams providers in Lazy handles, so those two are only built when the registry
 * first asks for them. The static create() makes the factory, and newInstance() holds the single
 * constructor call that get() goes through.
 */
package com.valreren.app.data.provider;

import com.valreren.app.data.addon.AddonRegistryRepository;
import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider;
import com.valreren.app.data.scraper.ScraperProvider;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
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
public final class ProviderRegistry_Factory implements Factory<ProviderRegistry> {
  private final Provider<EmbeddedEmbedSourceProvider> embedProvider;

  // Kept as a Provider and not a resolved value, so get() can postpone building the scraper behind
  // a Lazy.
  private final Provider<ScraperProvider> scraperProvider;

  private final Provider<AIOStreamsProvider> aiostreamsProvider;

  private final Provider<AddonRegistryRepository> registryRepoProvider;

  private final Provider<DebridService> debridServiceProvider;

  public ProviderRegistry_Factory(Provider<EmbeddedEmbedSourceProvider> embedProvider,
      Provider<ScraperProvider> scraperProvider, Provider<AIOStreamsProvider> aiostreamsProvider,
      Provider<AddonRegistryRepository> registryRepoProvider, Provider<DebridService> debridServiceProvider) {
    this.embedProvider = embedProvider;
    this.scraperProvider = scraperProvider;
    this.aiostreamsProvider = aiostreamsProvider;
    this.registryRepoProvider = registryRepoProvider;
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public ProviderRegistry get() {
    // DoubleCheck.lazy creates the object on the first Lazy.get() call and returns that same
    // object on later calls, even under concurrent access. The three plain get() calls run now,
    // left to right in argument order. Each call to this method builds a new registry, because
    // nothing here caches it despite the Singleton scope metadata.
    return newInstance(embedProvider.get(), DoubleCheck.lazy(scraperProvider), DoubleCheck.lazy(aiostreamsProvider), registryRepoProvider.get(), debridServiceProvider.get());
  }

  public static ProviderRegistry_Factory create(
      Provider<EmbeddedEmbedSourceProvider> embedProvider,
      Provider<ScraperProvider> scraperProvider, Provider<AIOStreamsProvider> aiostreamsProvider,
      Provider<AddonRegistryRepository> registryRepoProvider, Provider<DebridService> debridServiceProvider) {
    return new ProviderRegistry_Factory(embedProvider, scraperProvider, aiostreamsProvider, registryRepoProvider, debridServiceProvider);
  }

  // Takes values that are already resolved, plus Lazy handles, so code that manages its own
  // dependencies can build a registry without a Provider.
  public static ProviderRegistry newInstance(EmbeddedEmbedSourceProvider embedProvider,
      Lazy<ScraperProvider> scraperProvider, Lazy<AIOStreamsProvider> aiostreamsProvider,
      AddonRegistryRepository registryRepo, DebridService debridService) {
    return new ProviderRegistry(embedProvider, scraperProvider, aiostreamsProvider, registryRepo, debridService);
  }
}
