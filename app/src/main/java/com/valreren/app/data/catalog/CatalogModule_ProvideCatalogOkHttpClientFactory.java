/*
 * Hands out the OkHttpClient bound under the CatalogNetwork qualifier, obtained from
 * CatalogModule.INSTANCE, through the single shared factory returned by create().
 */
package com.valreren.app.data.catalog;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.CatalogNetwork")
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
public final class CatalogModule_ProvideCatalogOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    // Nothing is cached here: every get() asks the module again, so whether one client is reused
    // depends on what provideCatalogOkHttpClient returns.
    return provideCatalogOkHttpClient();
  }

  public static CatalogModule_ProvideCatalogOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideCatalogOkHttpClient() {
    // A null result from the module is rejected with NullPointerException instead of being passed
    // into the graph.
    return Preconditions.checkNotNullFromProvides(CatalogModule.INSTANCE.provideCatalogOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final CatalogModule_ProvideCatalogOkHttpClientFactory INSTANCE = new CatalogModule_ProvideCatalogOkHttpClientFactory();
  }
}
