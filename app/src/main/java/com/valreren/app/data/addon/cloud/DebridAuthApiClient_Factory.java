/*
 * Builds DebridAuthApiClient objects from the no-argument constructor. create() gives the single
 * shared factory, and get() forwards to newInstance().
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
public final class DebridAuthApiClient_Factory implements Factory<DebridAuthApiClient> {
  @Override
  public DebridAuthApiClient get() {
    return newInstance();
  }

  public static DebridAuthApiClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  // This static entry point can be used without a factory object. get() and any direct caller
  // receive a distinct client per call.
  public static DebridAuthApiClient newInstance() {
    return new DebridAuthApiClient();
  }

  private static final class InstanceHolder {
    private static final DebridAuthApiClient_Factory INSTANCE = new DebridAuthApiClient_Factory();
  }
}
