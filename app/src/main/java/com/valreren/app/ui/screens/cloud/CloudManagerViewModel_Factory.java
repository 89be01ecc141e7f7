/*
 * Supplies CloudManagerViewModel instances to Dagger. The constructor stores the DebridService
 * provider. Each get() call asks that provider for a service and passes it to newInstance, the one
 * place the ViewModel constructor is called.
 */
package com.valreren.app.ui.screens.cloud;

import com.valreren.app.data.debrid.DebridService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CloudManagerViewModel_Factory implements Factory<CloudManagerViewModel> {
  private final Provider<DebridService> debridServiceProvider;

  public CloudManagerViewModel_Factory(Provider<DebridService> debridServiceProvider) {
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public CloudManagerViewModel get() {
    // A new ViewModel is built on every call, and nothing is cached in this factory.
    return newInstance(debridServiceProvider.get());
  }

  public static CloudManagerViewModel_Factory create(
      Provider<DebridService> debridServiceProvider) {
    return new CloudManagerViewModel_Factory(debridServiceProvider);
  }

  public static CloudManagerViewModel newInstance(DebridService debridService) {
    return new CloudManagerViewModel(debridService);
  }
}
