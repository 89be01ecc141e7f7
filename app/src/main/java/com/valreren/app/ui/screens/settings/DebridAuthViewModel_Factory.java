/*
 * Builds a new DebridAuthViewModel each time Dagger asks for one, taking one object from each of
 * four providers and passing them to the constructor. The create method wraps the providers in a
 * factory. The get method resolves every provider on each call. The newInstance method is the
 * plain constructor call, which both get and any caller that already holds the four dependencies
 * can use. The factory never caches a view model, so whether a dependency is shared depends only
 * on how its own provider is scoped.
 */
package com.valreren.app.ui.screens.settings;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.addon.cloud.DebridAuthApiClient;
import com.valreren.app.data.debrid.DebridAuthManager;
import com.valreren.app.data.debrid.DebridService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DebridAuthViewModel_Factory implements Factory<DebridAuthViewModel> {
  // Only provider references are stored here; no dependency is resolved until get runs, so
  // building the factory costs nothing.
  private final Provider<DebridService> debridServiceProvider;

  private final Provider<DebridAuthManager> authManagerProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<DebridAuthApiClient> debridAuthApiClientProvider;

  public DebridAuthViewModel_Factory(Provider<DebridService> debridServiceProvider,
      Provider<DebridAuthManager> authManagerProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<DebridAuthApiClient> debridAuthApiClientProvider) {
    this.debridServiceProvider = debridServiceProvider;
    this.authManagerProvider = authManagerProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.debridAuthApiClientProvider = debridAuthApiClientProvider;
  }

  @Override
  public DebridAuthViewModel get() {
    // Providers are resolved left to right: service, auth manager, repository, then API client. If
    // one of them throws, creation stops before the view model exists.
    return newInstance(debridServiceProvider.get(), authManagerProvider.get(), addonRepositoryProvider.get(), debridAuthApiClientProvider.get());
  }

  public static DebridAuthViewModel_Factory create(
      Provider<DebridService> debridServiceProvider,
      Provider<DebridAuthManager> authManagerProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<DebridAuthApiClient> debridAuthApiClientProvider) {
    return new DebridAuthViewModel_Factory(debridServiceProvider, authManagerProvider, addonRepositoryProvider, debridAuthApiClientProvider);
  }

  // The argument order must match the DebridAuthViewModel constructor exactly, because the values
  // are passed straight through.
  public static DebridAuthViewModel newInstance(DebridService debridService,
      DebridAuthManager authManager, AddonRepository addonRepository,
      DebridAuthApiClient debridAuthApiClient) {
    return new DebridAuthViewModel(debridService, authManager, addonRepository, debridAuthApiClient);
  }
}
