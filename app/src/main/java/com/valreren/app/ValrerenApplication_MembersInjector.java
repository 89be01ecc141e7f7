/*
 * Dagger's members injector for ValrerenApplication. injectMembers takes one ImageLoader and one
 * TmdbApiKeyHolder from its providers and stores them in the application's fields through the two
 * static setters.
 */
package com.valreren.app;

import coil3.ImageLoader;

import com.valreren.app.data.tmdb.TmdbApiKeyHolder;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ValrerenApplication_MembersInjector implements MembersInjector<ValrerenApplication> {
  // CoilModule, which is installed in SingletonC, is the module shown here that provides an
  // ImageLoader, and its factory carries Singleton scope metadata.
  private final Provider<ImageLoader> imageLoaderProvider;

  private final Provider<TmdbApiKeyHolder> tmdbApiKeyHolderProvider;

  public ValrerenApplication_MembersInjector(Provider<ImageLoader> imageLoaderProvider,
      Provider<TmdbApiKeyHolder> tmdbApiKeyHolderProvider) {
    this.imageLoaderProvider = imageLoaderProvider;
    this.tmdbApiKeyHolderProvider = tmdbApiKeyHolderProvider;
  }

  public static MembersInjector<ValrerenApplication> create(
      Provider<ImageLoader> imageLoaderProvider,
      Provider<TmdbApiKeyHolder> tmdbApiKeyHolderProvider) {
    // Builds a new injector on each call; the injector holds only the two providers.
    return new ValrerenApplication_MembersInjector(imageLoaderProvider, tmdbApiKeyHolderProvider);
  }

  @Override
  public void injectMembers(ValrerenApplication instance) {
    // The ImageLoader is set first; if either provider throws, the field that comes after it stays
    // unset.
    injectImageLoader(instance, imageLoaderProvider.get());
    injectTmdbApiKeyHolder(instance, tmdbApiKeyHolderProvider.get());
  }

  @InjectedFieldSignature("com.valreren.app.ValrerenApplication.imageLoader")
  public static void injectImageLoader(ValrerenApplication instance, ImageLoader imageLoader) {
    // These are direct field writes, so neither field may be private in ValrerenApplication.
    instance.imageLoader = imageLoader;
  }

  @InjectedFieldSignature("com.valreren.app.ValrerenApplication.tmdbApiKeyHolder")
  public static void injectTmdbApiKeyHolder(ValrerenApplication instance,
      TmdbApiKeyHolder tmdbApiKeyHolder) {
    instance.tmdbApiKeyHolder = tmdbApiKeyHolder;
  }
}
