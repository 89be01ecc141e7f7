/*
 * Builds ProfileViewModel instances for Dagger: each get() call pulls a ProfileManager and a
 * ProfileDao from the stored providers and passes them to the constructor. create wraps providers
 * in a new factory, and newInstance is the single place the constructor runs, so both paths
 * produce the same view model.
 */
package com.valreren.app.ui.screens.profiles;

import com.valreren.app.core.profile.ProfileManager;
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
public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  // Asked once per get() call, before the DAO provider, since arguments are evaluated left to
  // right.
  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  public ProfileViewModel_Factory(Provider<ProfileManager> profileManagerProvider,
      Provider<ProfileDao> profileDaoProvider) {
    this.profileManagerProvider = profileManagerProvider;
    this.profileDaoProvider = profileDaoProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Returns a new view model on every call; whether the manager and DAO are shared depends on
    // the providers' bindings.
    return newInstance(profileManagerProvider.get(), profileDaoProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<ProfileManager> profileManagerProvider, Provider<ProfileDao> profileDaoProvider) {
    return new ProfileViewModel_Factory(profileManagerProvider, profileDaoProvider);
  }

  // Static so code that already has both dependencies can build the view model directly.
  public static ProfileViewModel newInstance(ProfileManager profileManager,
      ProfileDao profileDao) {
    return new ProfileViewModel(profileManager, profileDao);
  }
}
