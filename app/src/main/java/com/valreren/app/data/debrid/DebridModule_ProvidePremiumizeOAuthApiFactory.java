/*
 * Creates the PremiumizeOAuthApi bound to the DebridNetwork qualifier from an OkHttpClient and a
 * Json instance supplied by providers. It has the same shape as the PremiumizeApi factory but goes
 * through a separate module method.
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
public final class DebridModule_ProvidePremiumizeOAuthApiFactory implements Factory<PremiumizeOAuthApi> {
  // The providers are stored without calling get(), so building this factory creates neither the
  // client nor the Json.
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public DebridModule_ProvidePremiumizeOAuthApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PremiumizeOAuthApi get() {
    // The client is resolved before the Json, and a failure in either provider prevents the module
    // call.
    return providePremiumizeOAuthApi(clientProvider.get(), jsonProvider.get());
  }

  public static DebridModule_ProvidePremiumizeOAuthApiFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new DebridModule_ProvidePremiumizeOAuthApiFactory(clientProvider, jsonProvider);
  }

  public static PremiumizeOAuthApi providePremiumizeOAuthApi(OkHttpClient client, Json json) {
    // The module result is wrapped in a null check that throws NullPointerException, so dependents
    // never see a null API.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.providePremiumizeOAuthApi(client, json));
  }
}
