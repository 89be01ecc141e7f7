/*
 * Supplies CacheManager from an application Context and the shared Json, building a new manager on
 * each get(). CacheManager is itself a dependency of StremioAddonClientImpl_Factory and
 * AddonRepository_Factory, so those two depend on the instance this factory supplies.
 */
package com.valreren.app.data.addon;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CacheManager_Factory implements Factory<CacheManager> {
  // The field is named appProvider, but it holds the Context qualified as the application context
  // in the metadata above.
  private final Provider<Context> appProvider;

  private final Provider<Json> jsonProvider;

  public CacheManager_Factory(Provider<Context> appProvider, Provider<Json> jsonProvider) {
    this.appProvider = appProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public CacheManager get() {
    return newInstance(appProvider.get(), jsonProvider.get());
  }

  public static CacheManager_Factory create(Provider<Context> appProvider,
      Provider<Json> jsonProvider) {
    return new CacheManager_Factory(appProvider, jsonProvider);
  }

  // Direct construction from resolved values, with the arguments in the same order that get()
  // passes them.
  public static CacheManager newInstance(Context app, Json json) {
    return new CacheManager(app, json);
  }
}
