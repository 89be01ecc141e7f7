/*
 * Provides the AllDebridApi under the DebridNetwork qualifier by passing an OkHttpClient and a
 * Json instance to DebridModule.provideAllDebridApi. get() resolves both providers, client first,
 * then forwards them. The static provide method checks the result for null.
 */
package com.valreren.app.data.debrid;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.DebridNetwork")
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
public final class DebridModule_ProvideAllDebridApiFactory implements Factory<AllDebridApi> {
  // The client and Json providers are stored unresolved, so neither is built until the first
  // get().
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public DebridModule_ProvideAllDebridApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AllDebridApi get() {
    return provideAllDebridApi(clientProvider.get(), jsonProvider.get());
  }

  public static DebridModule_ProvideAllDebridApiFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new DebridModule_ProvideAllDebridApiFactory(clientProvider, jsonProvider);
  }

  public static AllDebridApi provideAllDebridApi(OkHttpClient client, Json json) {
    // A null from the module triggers NullPointerException here, keeping null out of the graph.
    // Each call invokes the module again.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.provideAllDebridApi(client, json));
  }
}
