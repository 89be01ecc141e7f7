/*
 * Supplies ManifestUpdateManager from a StremioAddonClient and the shared Json, resolving both on
 * every get() and building a new manager each time. The manager is consumed by both
 * UnifiedAddonStore_Factory and AddonRepository_Factory, and its Singleton scope metadata is what
 * lets a caching caller give them one common instance.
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
public final class ManifestUpdateManager_Factory implements Factory<ManifestUpdateManager> {
  private final Provider<StremioAddonClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public ManifestUpdateManager_Factory(Provider<StremioAddonClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public ManifestUpdateManager get() {
    // The client is resolved before the Json, so a failure to build the client means the Json
    // provider is never called for this request.
    return newInstance(clientProvider.get(), jsonProvider.get());
  }

  public static ManifestUpdateManager_Factory create(Provider<StremioAddonClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new ManifestUpdateManager_Factory(clientProvider, jsonProvider);
  }

  // Builds a manager from resolved values, bypassing the providers.
  public static ManifestUpdateManager newInstance(StremioAddonClient client, Json json) {
    return new ManifestUpdateManager(client, json);
  }
}
