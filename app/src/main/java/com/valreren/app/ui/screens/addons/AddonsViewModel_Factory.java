/*
 * Supplies AddonsViewModel objects to Hilt. The four providers are stored at construction, then
 * get() resolves each one and hands the results to newInstance, which calls the view model
 * constructor. create and the public constructor do the same job, and newInstance lets callers
 * that already hold the four dependencies skip the providers entirely.
 */
package com.valreren.app.ui.screens.addons;

import android.content.Context;

import com.valreren.app.data.addon.AddonHealthMonitor;
import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.addon.cloud.AddonUrlApiClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AddonsViewModel_Factory implements Factory<AddonsViewModel> {
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<AddonHealthMonitor> healthMonitorProvider;

  private final Provider<AddonUrlApiClient> addonUrlApiClientProvider;

  // Expected to yield the application-level Context, as the qualifier metadata on the class
  // records, rather than a shorter-lived one such as an activity.
  private final Provider<Context> contextProvider;

  public AddonsViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<AddonHealthMonitor> healthMonitorProvider,
      Provider<AddonUrlApiClient> addonUrlApiClientProvider, Provider<Context> contextProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.healthMonitorProvider = healthMonitorProvider;
    this.addonUrlApiClientProvider = addonUrlApiClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddonsViewModel get() {
    // Every provider is called on each get() in argument order, so an unscoped dependency is built
    // fresh for each new view model while a scoped one is shared.
    return newInstance(addonRepositoryProvider.get(), healthMonitorProvider.get(), addonUrlApiClientProvider.get(), contextProvider.get());
  }

  public static AddonsViewModel_Factory create(
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<AddonHealthMonitor> healthMonitorProvider,
      Provider<AddonUrlApiClient> addonUrlApiClientProvider, Provider<Context> contextProvider) {
    return new AddonsViewModel_Factory(addonRepositoryProvider, healthMonitorProvider, addonUrlApiClientProvider, contextProvider);
  }

  public static AddonsViewModel newInstance(AddonRepository addonRepository,
      AddonHealthMonitor healthMonitor, AddonUrlApiClient addonUrlApiClient, Context context) {
    return new AddonsViewModel(addonRepository, healthMonitor, addonUrlApiClient, context);
  }
}
