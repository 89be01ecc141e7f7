/*
 * Builds the PremiumizeApi under the DebridNetwork qualifier from an OkHttpClient and a Json
 * instance, both obtained lazily through providers. get() fetches the client, then the Json, and
 * hands them to DebridModule.providePremiumizeApi. create() and the constructor both just store
 * the providers.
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
public final class DebridModule_ProvidePremiumizeApiFactory implements Factory<PremiumizeApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public DebridModule_ProvidePremiumizeApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PremiumizeApi get() {
    // Each get() resolves both inputs afresh and calls the module again, returning whatever API it
    // produces.
    return providePremiumizeApi(clientProvider.get(), jsonProvider.get());
  }

  public static DebridModule_ProvidePremiumizeApiFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new DebridModule_ProvidePremiumizeApiFactory(clientProvider, jsonProvider);
  }

  public static PremiumizeApi providePremiumizeApi(OkHttpClient client, Json json) {
    // NullPointerException is thrown if the module returns null, before the value reaches any
    // dependent.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.providePremiumizeApi(client, json));
  }
}
