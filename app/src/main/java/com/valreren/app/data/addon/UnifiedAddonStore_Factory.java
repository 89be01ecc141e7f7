/*
 * Supplies UnifiedAddonStore from four dependencies: an AddonDao, the ManifestUpdateManager, the
 * AddonRegistryRepository and the shared Json. get() resolves them in that order and builds a new
 * store on each call. ManifestUpdateManager and AddonRegistryRepository are also passed to
 * AddonRepository alongside this store, and both carry Singleton scope metadata. When results are
 * cached per that scope, the store and the repository therefore work on the same manager and
 * registry objects, not on separate copies.
 */
package com.valreren.app.data.addon;

import com.valreren.app.data.local.dao.AddonDao;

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
public final class UnifiedAddonStore_Factory implements Factory<UnifiedAddonStore> {
  // The DAO type comes from the local data package, and this is the only dependency here that does
  // not come from the addon package.
  private final Provider<AddonDao> addonDaoProvider;

  private final Provider<ManifestUpdateManager> manifestUpdateManagerProvider;

  private final Provider<AddonRegistryRepository> addonRegistryProvider;

  private final Provider<Json> jsonProvider;

  public UnifiedAddonStore_Factory(Provider<AddonDao> addonDaoProvider,
      Provider<ManifestUpdateManager> manifestUpdateManagerProvider,
      Provider<AddonRegistryRepository> addonRegistryProvider, Provider<Json> jsonProvider) {
    this.addonDaoProvider = addonDaoProvider;
    this.manifestUpdateManagerProvider = manifestUpdateManagerProvider;
    this.addonRegistryProvider = addonRegistryProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public UnifiedAddonStore get() {
    // Providers are called left to right, so building the ManifestUpdateManager (and through it a
    // StremioAddonClient) happens before the registry and Json are resolved.
    return newInstance(addonDaoProvider.get(), manifestUpdateManagerProvider.get(), addonRegistryProvider.get(), jsonProvider.get());
  }

  public static UnifiedAddonStore_Factory create(Provider<AddonDao> addonDaoProvider,
      Provider<ManifestUpdateManager> manifestUpdateManagerProvider,
      Provider<AddonRegistryRepository> addonRegistryProvider, Provider<Json> jsonProvider) {
    return new UnifiedAddonStore_Factory(addonDaoProvider, manifestUpdateManagerProvider, addonRegistryProvider, jsonProvider);
  }

  // Direct construction with the four resolved values, in the same order that get() passes them.
  public static UnifiedAddonStore newInstance(AddonDao addonDao,
      ManifestUpdateManager manifestUpdateManager, AddonRegistryRepository addonRegistry,
      Json json) {
    return new UnifiedAddonStore(addonDao, manifestUpdateManager, addonRegistry, json);
  }
}
