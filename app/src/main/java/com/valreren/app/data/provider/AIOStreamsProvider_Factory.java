/*
 * Wires AIOStreamsProvider to its two collaborators, a StremioAddonClient and an
 * AIOStreamsConfigBuilder. The factory holds Providers for both and resolves them only when get
 * runs. It then passes the results to newInstance, the sole call site of the AIOStreamsProvider
 * constructor here. The Singleton scope metadata describes the produced provider, while get
 * constructs a new one each time.
 */
package com.valreren.app.data.provider;

import com.valreren.app.data.addon.AIOStreamsConfigBuilder;
import com.valreren.app.data.addon.StremioAddonClient;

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
public final class AIOStreamsProvider_Factory implements Factory<AIOStreamsProvider> {
  private final Provider<StremioAddonClient> clientProvider;

  private final Provider<AIOStreamsConfigBuilder> configBuilderProvider;

  public AIOStreamsProvider_Factory(Provider<StremioAddonClient> clientProvider,
      Provider<AIOStreamsConfigBuilder> configBuilderProvider) {
    this.clientProvider = clientProvider;
    this.configBuilderProvider = configBuilderProvider;
  }

  @Override
  public AIOStreamsProvider get() {
    // The client is resolved before the config builder, which matches the constructor's parameter
    // order.
    return newInstance(clientProvider.get(), configBuilderProvider.get());
  }

  public static AIOStreamsProvider_Factory create(Provider<StremioAddonClient> clientProvider,
      Provider<AIOStreamsConfigBuilder> configBuilderProvider) {
    return new AIOStreamsProvider_Factory(clientProvider, configBuilderProvider);
  }

  public static AIOStreamsProvider newInstance(StremioAddonClient client,
      AIOStreamsConfigBuilder configBuilder) {
    return new AIOStreamsProvider(client, configBuilder);
  }
}
