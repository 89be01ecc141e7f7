/*
 * Supplies AddonHealthMonitor from a StremioAddonClient provider and an application-context
 * provider, calling both on each get() and building a new monitor each time. Both providers are
 * resolved in argument order, client first, so a failure to build the client stops the call before
 * the context is fetched.
 */
package com.valreren.app.data.addon;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The qualifier entry means the Context supplied here is the application context, which lives as
 * long as the process and matches the Singleton scope.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AddonHealthMonitor_Factory implements Factory<AddonHealthMonitor> {
  private final Provider<StremioAddonClient> clientProvider;

  private final Provider<Context> contextProvider;

  public AddonHealthMonitor_Factory(Provider<StremioAddonClient> clientProvider,
      Provider<Context> contextProvider) {
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddonHealthMonitor get() {
    return newInstance(clientProvider.get(), contextProvider.get());
  }

  public static AddonHealthMonitor_Factory create(Provider<StremioAddonClient> clientProvider,
      Provider<Context> contextProvider) {
    return new AddonHealthMonitor_Factory(clientProvider, contextProvider);
  }

  // Builds a monitor from values that are already resolved, for callers that bypass the providers.
  public static AddonHealthMonitor newInstance(StremioAddonClient client, Context context) {
    return new AddonHealthMonitor(client, context);
  }
}
