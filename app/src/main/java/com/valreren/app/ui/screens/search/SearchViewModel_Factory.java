/*
 * Builds SearchViewModel instances for Dagger: each get() call pulls an AddonRepository, a
 * ProfileDao and a PreferencesManager from the three stored providers and passes them to the
 * constructor. create wraps providers in a new factory, and newInstance is the single place the
 * constructor runs, so both paths build the view model the same way.
 */
package com.valreren.app.ui.screens.search;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.ProfileDao;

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
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  // First of the three providers asked on each get() call; arguments are evaluated left to right,
  // so the order is addons, DAO, preferences.
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  // Stores the providers without calling them, so no dependency is created until get() runs.
  public SearchViewModel_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.profileDaoProvider = profileDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public SearchViewModel get() {
    // Returns a new view model on every call; whether the three dependencies are new or shared
    // depends on the providers' bindings.
    return newInstance(addonRepositoryProvider.get(), profileDaoProvider.get(), preferencesManagerProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<AddonRepository> addonRepositoryProvider, Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new SearchViewModel_Factory(addonRepositoryProvider, profileDaoProvider, preferencesManagerProvider);
  }

  // Static so a caller holding all three dependencies can build the view model without a factory.
  public static SearchViewModel newInstance(AddonRepository addonRepository, ProfileDao profileDao,
      PreferencesManager preferencesManager) {
    return new SearchViewModel(addonRepository, profileDao, preferencesManager);
  }
}
