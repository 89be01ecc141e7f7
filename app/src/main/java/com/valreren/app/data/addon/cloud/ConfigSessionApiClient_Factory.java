/*
 * Provides ConfigSessionApiClient instances with no inputs. Callers reach the shared factory
 * through create() and obtain clients through get(), which forwards to newInstance().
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
public final class ConfigSessionApiClient_Factory implements Factory<ConfigSessionApiClient> {
  // Each call constructs a new client. Nothing is cached here, even though the class records the
  // Singleton scope in its metadata.
  @Override
  public ConfigSessionApiClient get() {
    return newInstance();
  }

  public static ConfigSessionApiClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ConfigSessionApiClient newInstance() {
    return new ConfigSessionApiClient();
  }

  private static final class InstanceHolder {
    private static final ConfigSessionApiClient_Factory INSTANCE = new ConfigSessionApiClient_Factory();
  }
}
