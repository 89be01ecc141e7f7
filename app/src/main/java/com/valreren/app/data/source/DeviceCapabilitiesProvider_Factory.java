/*
 * Supplies DeviceCapabilitiesProvider instances by taking a Context from the injected Provider and
 * handing it to the constructor. The annotations record a singleton scope and an
 * application-context qualifier, but nothing in this class caches, so each get() call builds a new
 * object.
 */
package com.valreren.app.data.source;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DeviceCapabilitiesProvider_Factory implements Factory<DeviceCapabilitiesProvider> {
  // Read on every get() rather than when the factory is built, so a Context is fetched for each
  // instance produced.
  private final Provider<Context> contextProvider;

  public DeviceCapabilitiesProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceCapabilitiesProvider get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceCapabilitiesProvider_Factory create(Provider<Context> contextProvider) {
    return new DeviceCapabilitiesProvider_Factory(contextProvider);
  }

  public static DeviceCapabilitiesProvider newInstance(Context context) {
    return new DeviceCapabilitiesProvider(context);
  }
}
