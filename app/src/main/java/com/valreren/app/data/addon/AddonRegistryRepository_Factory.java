/*
 * Supplies AddonRegistryRepository from an application Context and the shared Json binding. Both
 * providers are called on every get(), context first, and each call builds a new repository; any
 * single-instance caching for the Singleton scope happens outside this class.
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
    "rawtypes"
})
public final class AddonRegistryRepository_Factory implements Factory<AddonRegistryRepository> {
  private final Provider<Context> contextProvider;

  // The Json provided here comes from AddonModule_Companion_ProvideJsonFactory in the same
  // package. That factory rejects null, so the repository never receives a null Json.
  private final Provider<Json> jsonProvider;

  public AddonRegistryRepository_Factory(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    this.contextProvider = contextProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public AddonRegistryRepository get() {
    return newInstance(contextProvider.get(), jsonProvider.get());
  }

  public static AddonRegistryRepository_Factory create(Provider<Context> contextProvider,
      Provider<Json> jsonProvider) {
    return new AddonRegistryRepository_Factory(contextProvider, jsonProvider);
  }

  // Takes the two values already resolved, for callers that build the repository without going
  // through providers.
  public static AddonRegistryRepository newInstance(Context context, Json json) {
    return new AddonRegistryRepository(context, json);
  }
}
