/*
 * Builds SeeAllViewModel objects for Dagger from three providers: a SavedStateHandle, the addon
 * repository and the TMDB catalog repository. get() resolves each provider and passes the values
 * to newInstance, which calls the constructor. create is a static wrapper around the constructor
 * that takes the same providers.
 */
package com.valreren.app.ui.screens.home;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.tmdb.TmdbCatalogRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SeeAllViewModel_Factory implements Factory<SeeAllViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider;

  public SeeAllViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider) {
    // Only stores the providers; none of them is called until get().
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.tmdbCatalogRepositoryProvider = tmdbCatalogRepositoryProvider;
  }

  @Override
  public SeeAllViewModel get() {
    // Resolves the providers on every call, in the same order as the SeeAllViewModel constructor
    // parameters, so each call returns a new view model.
    return newInstance(savedStateHandleProvider.get(), addonRepositoryProvider.get(), tmdbCatalogRepositoryProvider.get());
  }

  public static SeeAllViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<TmdbCatalogRepository> tmdbCatalogRepositoryProvider) {
    return new SeeAllViewModel_Factory(savedStateHandleProvider, addonRepositoryProvider, tmdbCatalogRepositoryProvider);
  }

  /**
   * Takes dependencies that are already resolved, so a SeeAllViewModel can be built without any
   * providers; get() uses this same path.
   */
  public static SeeAllViewModel newInstance(SavedStateHandle savedStateHandle,
      AddonRepository addonRepository, TmdbCatalogRepository tmdbCatalogRepository) {
    return new SeeAllViewModel(savedStateHandle, addonRepository, tmdbCatalogRepository);
  }
}
