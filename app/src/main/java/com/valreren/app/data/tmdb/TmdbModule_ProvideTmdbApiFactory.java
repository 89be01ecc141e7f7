/*
 * Supplies the TmdbApi by delegating to TmdbModule's provideTmdbApi with an OkHttpClient and a
 * Json instance, both drawn from Providers when get() runs. The TmdbNetwork qualifier recorded in
 * the annotations matches the one on the Json and OkHttpClient factories in this package.
 */
package com.valreren.app.data.tmdb;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.TmdbNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TmdbModule_ProvideTmdbApiFactory implements Factory<TmdbApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Json> jsonProvider;

  public TmdbModule_ProvideTmdbApiFactory(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    this.clientProvider = clientProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public TmdbApi get() {
    return provideTmdbApi(clientProvider.get(), jsonProvider.get());
  }

  public static TmdbModule_ProvideTmdbApiFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Json> jsonProvider) {
    return new TmdbModule_ProvideTmdbApiFactory(clientProvider, jsonProvider);
  }

  public static TmdbApi provideTmdbApi(OkHttpClient client, Json json) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing TmdbApi fails here at injection time rather than later at first use.
    return Preconditions.checkNotNullFromProvides(TmdbModule.INSTANCE.provideTmdbApi(client, json));
  }
}
