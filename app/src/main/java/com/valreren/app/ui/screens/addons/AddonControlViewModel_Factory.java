/*
 * Produces AddonControlViewModel from an AddonRegistryRepository for Hilt's view-model lookup. The
 * empty ScopeMetadata marks the view model as unscoped, so every get builds a new one around
 * whatever repository the Provider currently yields.
 */
package com.valreren.app.ui.screens.addons;

import com.valreren.app.data.addon.AddonRegistryRepository;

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
    "KotlinInternalInJava",
    "cast"
})
public final class AddonControlViewModel_Factory implements Factory<AddonControlViewModel> {
  private final Provider<AddonRegistryRepository> repositoryProvider;

  public AddonControlViewModel_Factory(Provider<AddonRegistryRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AddonControlViewModel get() {
    // The repository is resolved at call time, not when the factory is created.
    return newInstance(repositoryProvider.get());
  }

  public static AddonControlViewModel_Factory create(
      Provider<AddonRegistryRepository> repositoryProvider) {
    return new AddonControlViewModel_Factory(repositoryProvider);
  }

  public static AddonControlViewModel newInstance(AddonRegistryRepository repository) {
    return new AddonControlViewModel(repository);
  }
}
