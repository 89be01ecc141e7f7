/*
 * Supplies AddonHealthChecker from a single StremioAddonClient provider, which get() calls each
 * time so that every call builds a new checker. Any sharing that the Singleton scope metadata asks
 * for is left to whoever caches the result.
 */
package com.valreren.app.data.addon;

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
    "rawtypes"
})
public final class AddonHealthChecker_Factory implements Factory<AddonHealthChecker> {
  private final Provider<StremioAddonClient> clientProvider;

  public AddonHealthChecker_Factory(Provider<StremioAddonClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public AddonHealthChecker get() {
    return newInstance(clientProvider.get());
  }

  public static AddonHealthChecker_Factory create(Provider<StremioAddonClient> clientProvider) {
    return new AddonHealthChecker_Factory(clientProvider);
  }

  // Direct construction path for callers that already hold a client and do not need the provider
  // indirection.
  public static AddonHealthChecker newInstance(StremioAddonClient client) {
    return new AddonHealthChecker(client);
  }
}
