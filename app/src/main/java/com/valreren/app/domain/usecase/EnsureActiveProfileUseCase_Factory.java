/*
 * Supplies EnsureActiveProfileUseCase objects for Dagger from a profile DAO provider and a
 * preferences manager provider. create() and the constructor only keep the providers. get()
 * resolves the DAO and then the preferences manager, and forwards them through newInstance to the
 * use case constructor.
 */
package com.valreren.app.domain.usecase;

import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.ProfileDao;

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
public final class EnsureActiveProfileUseCase_Factory implements Factory<EnsureActiveProfileUseCase> {
  private final Provider<ProfileDao> profileDaoProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  // Neither provider is checked for null here, so a missing one shows up only when get()
  // dereferences it.
  public EnsureActiveProfileUseCase_Factory(Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.profileDaoProvider = profileDaoProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public EnsureActiveProfileUseCase get() {
    // Each call creates a separate use case, since this factory keeps no reference to earlier
    // results.
    return newInstance(profileDaoProvider.get(), preferencesManagerProvider.get());
  }

  public static EnsureActiveProfileUseCase_Factory create(
      Provider<ProfileDao> profileDaoProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new EnsureActiveProfileUseCase_Factory(profileDaoProvider, preferencesManagerProvider);
  }

  public static EnsureActiveProfileUseCase newInstance(ProfileDao profileDao,
      PreferencesManager preferencesManager) {
    return new EnsureActiveProfileUseCase(profileDao, preferencesManager);
  }
}
