/*
 * Dagger factory for the TraktApi binding. It supplies the TraktNetwork-qualified OkHttpClient and
 * Json to TraktModule, and the Retrofit interface is built there.
 */
package com.valreren.app.data.trakt;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

/**
 * The Singleton scope lets the component keep one TraktApi, and the TraktNetwork qualifier keeps
 * it apart from other bindings.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.TraktNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TraktModule_ProvideTraktApiFactory implements Factory<TraktApi> {
  // Resolved only when get runs, not at construction.
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public TraktModule_ProvideTraktApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public TraktApi get() {
    // Pulls both dependencies, then builds through the static path below.
    return provideTraktApi(clientProvider.get(), jsonProvider.get());
  }

  public static TraktModule_ProvideTraktApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new TraktModule_ProvideTraktApiFactory(clientProvider, jsonProvider);
  }

  public static TraktApi provideTraktApi(OkHttpClient client, Json json) {
    // A null from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(TraktModule.INSTANCE.provideTraktApi(client, json));
  }
}
