/*
 * Supplies the RealDebridApi binding. Each call to get() takes an OkHttpClient and a Json from
 * their providers, passes both to DebridModule's provide method and rejects a null result. Nothing
 * is cached here, so the Singleton scope recorded on the class holds only if whatever owns this
 * factory keeps the first result.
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
    "deprecation"
})
public final class DebridModule_ProvideRealDebridApiFactory implements Factory<RealDebridApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public DebridModule_ProvideRealDebridApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public RealDebridApi get() {
    // Both providers are asked again on every call, the client first and then the json, so two
    // calls can yield two different api objects.
    return provideRealDebridApi(clientProvider.get(), jsonProvider.get());
  }

  public static DebridModule_ProvideRealDebridApiFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Json> jsonProvider) {
    return new DebridModule_ProvideRealDebridApiFactory(clientProvider, jsonProvider);
  }

  public static RealDebridApi provideRealDebridApi(OkHttpClient client, Json json) {
    // A null from the module method makes checkNotNullFromProvides throw NullPointerException
    // here, before it can reach any injection site.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.provideRealDebridApi(client, json));
  }
}
