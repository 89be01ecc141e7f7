/*
 * Dagger factory for the OkHttpClient that CoilModule.provideImageOkHttpClient builds. It has no
 * dependencies, so one stateless factory serves every request.
 */
package com.valreren.app.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CoilModule_ProvideImageOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideImageOkHttpClient();
  }

  public static CoilModule_ProvideImageOkHttpClientFactory create() {
    // The JVM initialises InstanceHolder on first use, which gives one shared factory without
    // locking.
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideImageOkHttpClient() {
    // Each call asks the module for a new client, and a null from it throws.
    return Preconditions.checkNotNullFromProvides(CoilModule.INSTANCE.provideImageOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final CoilModule_ProvideImageOkHttpClientFactory INSTANCE = new CoilModule_ProvideImageOkHttpClientFactory();
  }
}
