/*
 * Supplies StremioAddonClientImpl from CacheManager and the shared Json. Each get() resolves
 * CacheManager first, which in turn needs its own Context and Json, and then resolves Json before
 * building a new client. The chain is therefore Json, then CacheManager, then this client, so the
 * Json binding is requested both for the cache and for the client.
 */
package com.valreren.app.data.addon;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StremioAddonClientImpl_Factory implements Factory<StremioAddonClientImpl> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Json> jsonProvider;

  public StremioAddonClientImpl_Factory(Provider<CacheManager> cacheManagerProvider,
      Provider<Json> jsonProvider) {
    this.cacheManagerProvider = cacheManagerProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public StremioAddonClientImpl get() {
    // A new client object is built on each call. Reuse under the Singleton scope depends on the
    // caller caching the result.
    return newInstance(cacheManagerProvider.get(), jsonProvider.get());
  }

  public static StremioAddonClientImpl_Factory create(Provider<CacheManager> cacheManagerProvider,
      Provider<Json> jsonProvider) {
    return new StremioAddonClientImpl_Factory(cacheManagerProvider, jsonProvider);
  }

  // Builds a client from a cache manager and Json the caller already holds.
  public static StremioAddonClientImpl newInstance(CacheManager cacheManager, Json json) {
    return new StremioAddonClientImpl(cacheManager, json);
  }
}
