/*
 * Supplies the TorBoxApi binding in the same way. Each get() takes the current OkHttpClient and
 * Json from their providers and passes them to DebridModule.INSTANCE, the module's single object,
 * failing at once on a null result.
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
public final class DebridModule_ProvideTorBoxApiFactory implements Factory<TorBoxApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public DebridModule_ProvideTorBoxApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public TorBoxApi get() {
    // There is no caching: a second call builds a second TorBoxApi unless the caller memoizes this
    // factory.
    return provideTorBoxApi(clientProvider.get(), jsonProvider.get());
  }

  // create only stores the two providers, and nothing is fetched until get() runs.
  public static DebridModule_ProvideTorBoxApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new DebridModule_ProvideTorBoxApiFactory(clientProvider, jsonProvider);
  }

  public static TorBoxApi provideTorBoxApi(OkHttpClient client, Json json) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.provideTorBoxApi(client, json));
  }
}
