/*
 * Produces a fresh DebridSettingsViewModel for each get call by resolving three providers: the
 * settings data store, the debrid service and the preferences manager. The create method only
 * stores those providers. The get method pulls a value from each one on every call. The
 * newInstance method performs the actual constructor call, so it can also be used directly with
 * objects already in hand.
 */
package com.valreren.app.ui.screens.settings;

import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.local.DebridSettingsDataStore;
import com.valreren.app.data.local.PreferencesManager;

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
public final class DebridSettingsViewModel_Factory implements Factory<DebridSettingsViewModel> {
  // Each field is held as a provider rather than a value, so resolution is deferred until get and
  // repeated on every call.
  private final Provider<DebridSettingsDataStore> dataStoreProvider;

  private final Provider<DebridService> debridServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public DebridSettingsViewModel_Factory(Provider<DebridSettingsDataStore> dataStoreProvider,
      Provider<DebridService> debridServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.debridServiceProvider = debridServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public DebridSettingsViewModel get() {
    // The order of resolution is data store, then service, then preferences; any provider that
    // throws stops construction.
    return newInstance(dataStoreProvider.get(), debridServiceProvider.get(), preferencesManagerProvider.get());
  }

  public static DebridSettingsViewModel_Factory create(
      Provider<DebridSettingsDataStore> dataStoreProvider,
      Provider<DebridService> debridServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new DebridSettingsViewModel_Factory(dataStoreProvider, debridServiceProvider, preferencesManagerProvider);
  }

  // Passes the three arguments unchanged and in the same order to the DebridSettingsViewModel
  // constructor.
  public static DebridSettingsViewModel newInstance(DebridSettingsDataStore dataStore,
      DebridService debridService, PreferencesManager preferencesManager) {
    return new DebridSettingsViewModel(dataStore, debridService, preferencesManager);
  }
}
