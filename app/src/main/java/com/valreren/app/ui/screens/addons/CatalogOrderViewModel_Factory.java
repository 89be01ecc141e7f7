/*
 * Supplies CatalogOrderViewModel objects. The stored PreferencesManager provider is resolved on
 * each get() and passed to newInstance, which calls the constructor, so no view model is cached by
 * this factory and each call yields a new one.
 */
package com.valreren.app.ui.screens.addons;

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
public final class CatalogOrderViewModel_Factory implements Factory<CatalogOrderViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public CatalogOrderViewModel_Factory(Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public CatalogOrderViewModel get() {
    // With an unscoped PreferencesManager binding each view model built here gets its own manager,
    // while a scoped binding makes them all share one.
    return newInstance(preferencesManagerProvider.get());
  }

  public static CatalogOrderViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new CatalogOrderViewModel_Factory(preferencesManagerProvider);
  }

  public static CatalogOrderViewModel newInstance(PreferencesManager preferencesManager) {
    return new CatalogOrderViewModel(preferencesManager);
  }
}
