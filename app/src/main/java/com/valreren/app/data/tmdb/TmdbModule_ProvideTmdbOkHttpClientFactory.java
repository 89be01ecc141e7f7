/*
 * Supplies the OkHttpClient tagged TmdbNetwork by passing a TmdbApiKeyHolder to TmdbModule's
 * provideTmdbOkHttpClient. The holder is the same type that TmdbApiKeyProvider wraps, so the HTTP
 * client and the key provider both draw on what that holder was built from.
 */
package com.valreren.app.data.tmdb;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class TmdbModule_ProvideTmdbOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<TmdbApiKeyHolder> keyHolderProvider;

  public TmdbModule_ProvideTmdbOkHttpClientFactory(Provider<TmdbApiKeyHolder> keyHolderProvider) {
    this.keyHolderProvider = keyHolderProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideTmdbOkHttpClient(keyHolderProvider.get());
  }

  public static TmdbModule_ProvideTmdbOkHttpClientFactory create(
      Provider<TmdbApiKeyHolder> keyHolderProvider) {
    return new TmdbModule_ProvideTmdbOkHttpClientFactory(keyHolderProvider);
  }

  public static OkHttpClient provideTmdbOkHttpClient(TmdbApiKeyHolder keyHolder) {
    // A null from the module method raises a NullPointerException here. The resulting client is
    // the OkHttpClient type the TmdbApi factory takes as input.
    return Preconditions.checkNotNullFromProvides(TmdbModule.INSTANCE.provideTmdbOkHttpClient(keyHolder));
  }
}
