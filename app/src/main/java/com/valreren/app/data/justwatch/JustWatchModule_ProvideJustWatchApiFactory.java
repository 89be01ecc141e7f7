/*
 * Factory that Hilt's component calls to obtain the JustWatchApi. get pulls the client and Json
 * from their providers and hands them to JustWatchModule's provider method. The metadata
 * annotations record the singleton scope and the JustWatchNetwork qualifier. Each get builds a new
 * API, so the single instance is kept by the component that wraps this factory.
 */
package com.valreren.app.data.justwatch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.justwatch.JustWatchNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class JustWatchModule_ProvideJustWatchApiFactory implements Factory<JustWatchApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public JustWatchModule_ProvideJustWatchApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public JustWatchApi get() {
    // Both providers are resolved on every get, so the client and Json follow whatever scoping the
    // component applies to them.
    return provideJustWatchApi(clientProvider.get(), jsonProvider.get());
  }

  public static JustWatchModule_ProvideJustWatchApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new JustWatchModule_ProvideJustWatchApiFactory(clientProvider, jsonProvider);
  }

  public static JustWatchApi provideJustWatchApi(OkHttpClient client, Json json) {
    // A null from the provider method throws here instead of reaching the injection sites.
    return Preconditions.checkNotNullFromProvides(JustWatchModule.INSTANCE.provideJustWatchApi(client, json));
  }
}
