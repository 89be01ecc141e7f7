package com.valreren.app.ui.screens.settings;

import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.local.DebridSettingsDataStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Dagger factory for DebridSettingsViewModel; it is unscoped, so every get() returns a new view
 * model.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DebridSettingsViewModel_Factory implements Factory<DebridSettingsViewModel> {
  private final Provider<DebridSettingsDataStore> dataStoreProvider;

  private final Provider<DebridService> debridServiceProvider;

  // The providers are held as given, and nothing is resolved at construction.
  public DebridSettingsViewModel_Factory(Provider<DebridSettingsDataStore> dataStoreProvider,
      Provider<DebridService> debridServiceProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public DebridSettingsViewModel get() {
    // The data store is resolved before the service, matching the constructor's argument order.
    return newInstance(dataStoreProvider.get(), debridServiceProvider.get());
  }

  // This is the static creator used by generated components, and it only wraps the providers.
  public static DebridSettingsViewModel_Factory create(
      Provider<DebridSettingsDataStore> dataStoreProvider,
      Provider<DebridService> debridServiceProvider) {
    return new DebridSettingsViewModel_Factory(dataStoreProvider, debridServiceProvider);
  }

  // This builds the view model from dependencies that are already resolved.
  public static DebridSettingsViewModel newInstance(DebridSettingsDataStore dataStore,
      DebridService debridService) {
    return new DebridSettingsViewModel(dataStore, debridService);
  }
}
