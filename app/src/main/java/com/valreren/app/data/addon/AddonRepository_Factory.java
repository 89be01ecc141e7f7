/*
 * Assembles an AddonRepository from seventeen collaborators: the addon client, cache, health
 * monitor and checker, TMDB and Trakt catalogs, preferences, debrid service and enricher, provider
 * and addon registries, unified store, user addon repository, manifest updater, id bridge,
 * AIOStreams config builder and the application Context. The constructor and create only store
 * Providers, and nothing is resolved until get pulls each dependency and forwards it positionally
 * to newInstance. DebridEnricher is the one dependency handed over as a Lazy instead of a resolved
 * object, so building it is deferred until the repository first asks for it.
 */
package com.valreren.app.data.addon;

import android.content.Context;

import com.valreren.app.data.catalog.TraktCatalogRepository;
import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.local.IdBridge;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.provider.ProviderRegistry;
import com.valreren.app.data.repository.AddonRepositoryImpl;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The ApplicationContext qualifier listed here applies to the Context parameter. The Singleton
 * scope describes AddonRepository, not this factory, which makes a new repository on each get.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AddonRepository_Factory implements Factory<AddonRepository> {
  // Every field holds a Provider rather than an instance, so creating the factory constructs none
  // of the dependencies.
  private final Provider<StremioAddonClient> clientProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<AddonHealthMonitor> healthMonitorProvider;

  private final Provider<AddonHealthChecker> healthCheckerProvider;

  private final Provider<TmdbCatalogRepository> tmdbCatalogProvider;

  private final Provider<TraktCatalogRepository> traktCatalogProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DebridService> debridServiceProvider;

  // Kept as a plain Provider and wrapped into a Lazy only inside get, so the repository receives a
  // Lazy handle and not an enricher.
  private final Provider<DebridEnricher> debridEnricherProvider;

  private final Provider<ProviderRegistry> providerRegistryProvider;

  private final Provider<AddonRegistryRepository> addonRegistryProvider;

  private final Provider<UnifiedAddonStore> unifiedAddonStoreProvider;

  // Requested by its concrete class AddonRepositoryImpl, which is a separate type from the
  // AddonRepository this factory produces.
  private final Provider<AddonRepositoryImpl> userAddonRepositoryProvider;

  private final Provider<ManifestUpdateManager> manifestUpdateManagerProvider;

  private final Provider<IdBridge> idBridgeProvider;

  private final Provider<AIOStreamsConfigBuilder> aiostreamsConfigBuilderProvider;

  // Bound under the ApplicationContext qualifier recorded on the class.
  private final Provider<Context> contextProvider;

  public AddonRepository_Factory(Provider<StremioAddonClient> clientProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<AddonHealthMonitor> healthMonitorProvider,
      Provider<AddonHealthChecker> healthCheckerProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogProvider,
      Provider<TraktCatalogRepository> traktCatalogProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DebridService> debridServiceProvider,
      Provider<DebridEnricher> debridEnricherProvider,
      Provider<ProviderRegistry> providerRegistryProvider,
      Provider<AddonRegistryRepository> addonRegistryProvider,
      Provider<UnifiedAddonStore> unifiedAddonStoreProvider,
      Provider<AddonRepositoryImpl> userAddonRepositoryProvider,
      Provider<ManifestUpdateManager> manifestUpdateManagerProvider,
      Provider<IdBridge> idBridgeProvider,
      Provider<AIOStreamsConfigBuilder> aiostreamsConfigBuilderProvider,
      Provider<Context> contextProvider) {
    // Only records the Providers. No get is called here, so setup work for the dependencies does
    // not happen at wiring time.
    this.clientProvider = clientProvider;
    this.cacheManagerProvider = cacheManagerProvider;
    this.healthMonitorProvider = healthMonitorProvider;
    this.healthCheckerProvider = healthCheckerProvider;
    this.tmdbCatalogProvider = tmdbCatalogProvider;
    this.traktCatalogProvider = traktCatalogProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.debridServiceProvider = debridServiceProvider;
    this.debridEnricherProvider = debridEnricherProvider;
    this.providerRegistryProvider = providerRegistryProvider;
    this.addonRegistryProvider = addonRegistryProvider;
    this.unifiedAddonStoreProvider = unifiedAddonStoreProvider;
    this.userAddonRepositoryProvider = userAddonRepositoryProvider;
    this.manifestUpdateManagerProvider = manifestUpdateManagerProvider;
    this.idBridgeProvider = idBridgeProvider;
    this.aiostreamsConfigBuilderProvider = aiostreamsConfigBuilderProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddonRepository get() {
    // Dependencies are resolved left to right in parameter order. All of them except the enricher
    // are obtained eagerly. DoubleCheck.lazy wraps the enricher Provider, so the enricher is
    // created on the first Lazy.get and the same instance is returned through that Lazy
    // afterwards. For example, if the repository never uses enrichment, this call builds no
    // DebridEnricher.
    return newInstance(clientProvider.get(), cacheManagerProvider.get(), healthMonitorProvider.get(), healthCheckerProvider.get(), tmdbCatalogProvider.get(), traktCatalogProvider.get(), preferencesManagerProvider.get(), debridServiceProvider.get(), DoubleCheck.lazy(debridEnricherProvider), providerRegistryProvider.get(), addonRegistryProvider.get(), unifiedAddonStoreProvider.get(), userAddonRepositoryProvider.get(), manifestUpdateManagerProvider.get(), idBridgeProvider.get(), aiostreamsConfigBuilderProvider.get(), contextProvider.get());
  }

  public static AddonRepository_Factory create(Provider<StremioAddonClient> clientProvider,
      Provider<CacheManager> cacheManagerProvider,
      Provider<AddonHealthMonitor> healthMonitorProvider,
      Provider<AddonHealthChecker> healthCheckerProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogProvider,
      Provider<TraktCatalogRepository> traktCatalogProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DebridService> debridServiceProvider,
      Provider<DebridEnricher> debridEnricherProvider,
      Provider<ProviderRegistry> providerRegistryProvider,
      Provider<AddonRegistryRepository> addonRegistryProvider,
      Provider<UnifiedAddonStore> unifiedAddonStoreProvider,
      Provider<AddonRepositoryImpl> userAddonRepositoryProvider,
      Provider<ManifestUpdateManager> manifestUpdateManagerProvider,
      Provider<IdBridge> idBridgeProvider,
      Provider<AIOStreamsConfigBuilder> aiostreamsConfigBuilderProvider,
      Provider<Context> contextProvider) {
    // Static entry point with the same parameter order as the public constructor, and the same
    // effect.
    return new AddonRepository_Factory(clientProvider, cacheManagerProvider, healthMonitorProvider, healthCheckerProvider, tmdbCatalogProvider, traktCatalogProvider, preferencesManagerProvider, debridServiceProvider, debridEnricherProvider, providerRegistryProvider, addonRegistryProvider, unifiedAddonStoreProvider, userAddonRepositoryProvider, manifestUpdateManagerProvider, idBridgeProvider, aiostreamsConfigBuilderProvider, contextProvider);
  }

  // Can be called directly with hand-built collaborators. The enricher argument must be a dagger
  // Lazy, so a ready instance has to be wrapped first.
  public static AddonRepository newInstance(StremioAddonClient client, CacheManager cacheManager,
      AddonHealthMonitor healthMonitor, AddonHealthChecker healthChecker,
      TmdbCatalogRepository tmdbCatalog, TraktCatalogRepository traktCatalog,
      PreferencesManager preferencesManager, DebridService debridService,
      Lazy<DebridEnricher> debridEnricher, ProviderRegistry providerRegistry,
      AddonRegistryRepository addonRegistry, UnifiedAddonStore unifiedAddonStore,
      AddonRepositoryImpl userAddonRepository, ManifestUpdateManager manifestUpdateManager,
      IdBridge idBridge, AIOStreamsConfigBuilder aiostreamsConfigBuilder, Context context) {
    return new AddonRepository(client, cacheManager, healthMonitor, healthChecker, tmdbCatalog, traktCatalog, preferencesManager, debridService, debridEnricher, providerRegistry, addonRegistry, unifiedAddonStore, userAddonRepository, manifestUpdateManager, idBridge, aiostreamsConfigBuilder, context);
  }
}
