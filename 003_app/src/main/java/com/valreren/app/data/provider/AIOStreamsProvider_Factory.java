package com.valreren.app.data.provider;

import com.valreren.app.data.addon.StremioAddonClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The empty qualifier metadata means the client is injected without a qualifier.
 */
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
public final class AIOStreamsProvider_Factory implements Factory<AIOStreamsProvider> {
  private final Provider<StremioAddonClient> clientProvider;

  public AIOStreamsProvider_Factory(Provider<StremioAddonClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public AIOStreamsProvider get() {
    // Resolves the client at construction time, not lazily, so it must be obtainable whenever this
    // provider is built.
    return newInstance(clientProvider.get());
  }

  public static AIOStreamsProvider_Factory create(Provider<StremioAddonClient> clientProvider) {
    return new AIOStreamsProvider_Factory(clientProvider);
  }

  // Entry point for building with an existing client without going through a Provider.
  public static AIOStreamsProvider newInstance(StremioAddonClient client) {
    return new AIOStreamsProvider(client);
  }
}
