/*
 * Builds a TraktCatalogRepository from a TraktApi and a TraktModule.TraktCredentials, both fetched
 * from providers handed in at creation. get() resolves the two providers, API first, and passes
 * the results to newInstance(), which calls the repository constructor. create() is a static alias
 * for the constructor.
 */
package com.valreren.app.data.catalog;

import com.valreren.app.data.trakt.TraktApi;
import com.valreren.app.data.trakt.TraktModule;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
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
public final class TraktCatalogRepository_Factory implements Factory<TraktCatalogRepository> {
  private final Provider<TraktApi> traktApiProvider;

  // Credentials come through their own provider, so get() picks up whatever that binding yields at
  // call time rather than a value fixed when the factory was made.
  private final Provider<TraktModule.TraktCredentials> credentialsProvider;

  public TraktCatalogRepository_Factory(Provider<TraktApi> traktApiProvider,
      Provider<TraktModule.TraktCredentials> credentialsProvider) {
    this.traktApiProvider = traktApiProvider;
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public TraktCatalogRepository get() {
    return newInstance(traktApiProvider.get(), credentialsProvider.get());
  }

  public static TraktCatalogRepository_Factory create(Provider<TraktApi> traktApiProvider,
      Provider<TraktModule.TraktCredentials> credentialsProvider) {
    return new TraktCatalogRepository_Factory(traktApiProvider, credentialsProvider);
  }

  // The argument order is API then credentials, matching the repository constructor.
  public static TraktCatalogRepository newInstance(TraktApi traktApi,
      TraktModule.TraktCredentials credentials) {
    return new TraktCatalogRepository(traktApi, credentials);
  }
}
