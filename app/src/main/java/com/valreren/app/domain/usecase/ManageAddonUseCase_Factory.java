/*
 * Supplies ManageAddonUseCase objects for Dagger, pairing the addon repository with the addon
 * registry repository. The constructor and create() store the two providers without calling them.
 * get() resolves the repository and then the registry repository, in that order, and passes them
 * to newInstance, which calls the use case constructor.
 */
package com.valreren.app.domain.usecase;

import com.valreren.app.data.addon.AddonRegistryRepository;
import com.valreren.app.data.addon.AddonRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class ManageAddonUseCase_Factory implements Factory<ManageAddonUseCase> {
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<AddonRegistryRepository> addonRegistryRepositoryProvider;

  public ManageAddonUseCase_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<AddonRegistryRepository> addonRegistryRepositoryProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.addonRegistryRepositoryProvider = addonRegistryRepositoryProvider;
  }

  @Override
  public ManageAddonUseCase get() {
    // If the first provider throws, the registry provider is never called and no use case is
    // returned. Otherwise each call yields a new instance.
    return newInstance(addonRepositoryProvider.get(), addonRegistryRepositoryProvider.get());
  }

  public static ManageAddonUseCase_Factory create(
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<AddonRegistryRepository> addonRegistryRepositoryProvider) {
    return new ManageAddonUseCase_Factory(addonRepositoryProvider, addonRegistryRepositoryProvider);
  }

  // Parameter order is repository, then registry repository, matching the constructor call below.
  public static ManageAddonUseCase newInstance(AddonRepository addonRepository,
      AddonRegistryRepository addonRegistryRepository) {
    return new ManageAddonUseCase(addonRepository, addonRegistryRepository);
  }
}
