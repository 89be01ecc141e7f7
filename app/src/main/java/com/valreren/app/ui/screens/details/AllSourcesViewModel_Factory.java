/*
 * Builds AllSourcesViewModel instances for Dagger from four providers stored at construction: the
 * saved-state handle, the addon repository, the source ranker and the preferences manager. Each
 * get() call reads all four providers in that order and forwards the results to newInstance, which
 * is the only place the ViewModel constructor is called. The component uses the static create
 * method to pass in the providers.
 */
package com.valreren.app.ui.screens.details;

import androidx.lifecycle.SavedStateHandle;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.source.SourceRanker;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AllSourcesViewModel_Factory implements Factory<AllSourcesViewModel> {
  /**
   * Hilt binds SavedStateHandle inside the ViewModel component, so the handle belongs to the one
   * ViewModel being created and carries its saved state.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<SourceRanker> sourceRankerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public AllSourcesViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<SourceRanker> sourceRankerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.sourceRankerProvider = sourceRankerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public AllSourcesViewModel get() {
    // The argument order matches the constructor: handle, repository, ranker, then preferences. A
    // new ViewModel is built on every call.
    return newInstance(savedStateHandleProvider.get(), addonRepositoryProvider.get(), sourceRankerProvider.get(), preferencesManagerProvider.get());
  }

  public static AllSourcesViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<SourceRanker> sourceRankerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new AllSourcesViewModel_Factory(savedStateHandleProvider, addonRepositoryProvider, sourceRankerProvider, preferencesManagerProvider);
  }

  /**
   * Tests or callers can use this method to skip the providers and build the ViewModel straight
   * from ready-made dependencies.
   */
  public static AllSourcesViewModel newInstance(SavedStateHandle savedStateHandle,
      AddonRepository addonRepository, SourceRanker sourceRanker,
      PreferencesManager preferencesManager) {
    return new AllSourcesViewModel(savedStateHandle, addonRepository, sourceRanker, preferencesManager);
  }
}
