/*
 * Dagger factory for the ImageLoader binding. get takes an Application and an OkHttpClient from
 * its providers and passes them to CoilModule.INSTANCE.provideImageLoader. The Singleton scope
 * metadata records the binding's scope; caching is left to the component that wraps this factory.
 */
package com.valreren.app.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import android.app.Application;

import coil3.ImageLoader;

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
public final class CoilModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Application> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public CoilModule_ProvideImageLoaderFactory(Provider<Application> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ImageLoader get() {
    return provideImageLoader(contextProvider.get(), okHttpClientProvider.get());
  }

  // Calls nothing; no ImageLoader is built until get is called.
  public static CoilModule_ProvideImageLoaderFactory create(Provider<Application> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new CoilModule_ProvideImageLoaderFactory(contextProvider, okHttpClientProvider);
  }

  public static ImageLoader provideImageLoader(Application context, OkHttpClient okHttpClient) {
    // A null from the module method fails here with a NullPointerException instead of reaching an
    // injected field.
    return Preconditions.checkNotNullFromProvides(CoilModule.INSTANCE.provideImageLoader(context, okHttpClient));
  }
}
