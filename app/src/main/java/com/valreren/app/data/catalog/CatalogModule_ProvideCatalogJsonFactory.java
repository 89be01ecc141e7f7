/*
 * Exposes the catalog Json configuration, qualified as CatalogNetwork, to the dependency graph by
 * reading it from CatalogModule.INSTANCE.
 */
package com.valreren.app.data.catalog;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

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
public final class CatalogModule_ProvideCatalogJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideCatalogJson();
  }

  public static CatalogModule_ProvideCatalogJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideCatalogJson() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of get() never receive a null Json. The module is called again on each get().
    return Preconditions.checkNotNullFromProvides(CatalogModule.INSTANCE.provideCatalogJson());
  }

  private static final class InstanceHolder {
    private static final CatalogModule_ProvideCatalogJsonFactory INSTANCE = new CatalogModule_ProvideCatalogJsonFactory();
  }
}
