/*
 * Supplies AddonUrlApiClient objects through a factory that needs no dependencies. create()
 * returns one shared factory, and get() delegates to newInstance(), which calls the no-argument
 * constructor.
 */
package com.valreren.app.data.addon.cloud;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class AddonUrlApiClient_Factory implements Factory<AddonUrlApiClient> {
  @Override
  public AddonUrlApiClient get() {
    return newInstance();
  }

  public static AddonUrlApiClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AddonUrlApiClient newInstance() {
    return new AddonUrlApiClient();
  }

  // The nested holder delays building INSTANCE until create() first touches it. JVM class
  // initialization runs once, so every later create() returns that same factory.
  private static final class InstanceHolder {
    private static final AddonUrlApiClient_Factory INSTANCE = new AddonUrlApiClient_Factory();
  }
}
