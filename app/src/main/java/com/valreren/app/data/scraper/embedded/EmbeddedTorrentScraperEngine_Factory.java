/*
 * Assembles EmbeddedTorrentScraperEngine from six collaborators: a ScrapeContextResolver, a
 * DebridRouter and four torrent providers (Tpb, BitSearch, Nyaa, Leetx). The factory keeps one
 * Provider per collaborator. get() resolves all six in constructor order and passes them to
 * newInstance(), which calls the constructor. The resolver and router have dependencies of their
 * own, shown in their factories, while the four torrent providers are built without arguments.
 */
package com.valreren.app.data.scraper.embedded;

import com.valreren.app.data.scraper.DebridRouter;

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
public final class EmbeddedTorrentScraperEngine_Factory implements Factory<EmbeddedTorrentScraperEngine> {
  private final Provider<ScrapeContextResolver> contextResolverProvider;

  // This is the same DebridRouter type that StreamScraperEngine_Factory receives, so sharing
  // between the two engines is decided by the router's binding.
  private final Provider<DebridRouter> debridRouterProvider;

  private final Provider<TpbTorrentProvider> tpbProvider;

  private final Provider<BitSearchTorrentProvider> bitSearchProvider;

  private final Provider<NyaaTorrentProvider> nyaaProvider;

  private final Provider<LeetxTorrentProvider> leetxProvider;

  public EmbeddedTorrentScraperEngine_Factory(Provider<ScrapeContextResolver> contextResolverProvider,
      Provider<DebridRouter> debridRouterProvider, Provider<TpbTorrentProvider> tpbProvider,
      Provider<BitSearchTorrentProvider> bitSearchProvider,
      Provider<NyaaTorrentProvider> nyaaProvider, Provider<LeetxTorrentProvider> leetxProvider) {
    this.contextResolverProvider = contextResolverProvider;
    this.debridRouterProvider = debridRouterProvider;
    this.tpbProvider = tpbProvider;
    this.bitSearchProvider = bitSearchProvider;
    this.nyaaProvider = nyaaProvider;
    this.leetxProvider = leetxProvider;
  }

  @Override
  public EmbeddedTorrentScraperEngine get() {
    // Every provider is resolved on each call, and none of these calls is guarded. If building any
    // collaborator throws, for example the resolver's Tmdb dependencies, get() throws as well and
    // no engine is returned.
    return newInstance(contextResolverProvider.get(), debridRouterProvider.get(), tpbProvider.get(), bitSearchProvider.get(), nyaaProvider.get(), leetxProvider.get());
  }

  public static EmbeddedTorrentScraperEngine_Factory create(
      Provider<ScrapeContextResolver> contextResolverProvider,
      Provider<DebridRouter> debridRouterProvider, Provider<TpbTorrentProvider> tpbProvider,
      Provider<BitSearchTorrentProvider> bitSearchProvider,
      Provider<NyaaTorrentProvider> nyaaProvider, Provider<LeetxTorrentProvider> leetxProvider) {
    return new EmbeddedTorrentScraperEngine_Factory(contextResolverProvider, debridRouterProvider, tpbProvider, bitSearchProvider, nyaaProvider, leetxProvider);
  }

  // The arguments are taken in the same positional order as the EmbeddedTorrentScraperEngine
  // constructor, so adding a collaborator means changing this method, create(), the constructor
  // and get() together.
  public static EmbeddedTorrentScraperEngine newInstance(ScrapeContextResolver contextResolver,
      DebridRouter debridRouter, TpbTorrentProvider tpb, BitSearchTorrentProvider bitSearch,
      NyaaTorrentProvider nyaa, LeetxTorrentProvider leetx) {
    return new EmbeddedTorrentScraperEngine(contextResolver, debridRouter, tpb, bitSearch, nyaa, leetx);
  }
}
