/*
 * Builds LaunchViewModel instances for injection. The constructor or create() stores providers for
 * ProfileManager and ProfileDao. Each get() asks both providers again and passes the results to
 * newInstance(), so no view model is kept here.
 */
package com.valreren.app.ui.screens.launch;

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
public final class LaunchViewModel_Factory implements Factory<LaunchViewModel> {
  private final Provider<ProfileManager> profileManagerProvider;

  private final Provider<ProfileDao> profileDaoProvider;

  public LaunchViewModel_Factory(Provider<ProfileManager> profileManagerProvider,
      Provider<ProfileDao> profileDaoProvider) {
    this.profileManagerProvider = profileManagerProvider;
    this.profileDaoProvider = profileDaoProvider;
  }

  @Override
  public LaunchViewModel get() {
    // Providers are read in argument order, profile manager first. If either provider throws, no
    // view model is built.
    return newInstance(profileManagerProvider.get(), profileDaoProvider.get());
  }

  public static LaunchViewModel_Factory create(Provider<ProfileManager> profileManagerProvider,
      Provider<ProfileDao> profileDaoProvider) {
    return new LaunchViewModel_Factory(profileManagerProvider, profileDaoProvider);
  }

  public static LaunchViewModel newInstance(ProfileManager profileManager, ProfileDao profileDao) {
    return new LaunchViewModel(profileManager, profileDao);
  }
}
