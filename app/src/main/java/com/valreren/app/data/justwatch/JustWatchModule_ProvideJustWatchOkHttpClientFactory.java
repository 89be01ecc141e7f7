/*
 * Supplies the JustWatch OkHttpClient. create hands out one shared stateless factory, and each get
 * builds a client through JustWatchModule's provider method. Only one client exists because of the
 * component's singleton scope, not because of this class.
 */
package com.valreren.app.data.justwatch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class JustWatchModule_ProvideJustWatchOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideJustWatchOkHttpClient();
  }

  public static JustWatchModule_ProvideJustWatchOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideJustWatchOkHttpClient() {
    // A null client from the provider method throws an exception at once.
    return Preconditions.checkNotNullFromProvides(JustWatchModule.INSTANCE.provideJustWatchOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final JustWatchModule_ProvideJustWatchOkHttpClientFactory INSTANCE = new JustWatchModule_ProvideJustWatchOkHttpClientFactory();
  }
}
