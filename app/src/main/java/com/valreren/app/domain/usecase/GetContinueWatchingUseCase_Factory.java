/*
 * Supplies GetContinueWatchingUseCase objects for Dagger, built from a watch-progress DAO and an
 * addon repository. The two providers are held as fields and read only inside get(). get()
 * resolves the DAO first and the repository second, then hands both to newInstance.
 */
package com.valreren.app.domain.usecase;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.local.dao.WatchProgressDao;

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
public final class GetContinueWatchingUseCase_Factory implements Factory<GetContinueWatchingUseCase> {
  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  private final Provider<AddonRepository> addonRepositoryProvider;

  public GetContinueWatchingUseCase_Factory(
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<AddonRepository> addonRepositoryProvider) {
    this.watchProgressDaoProvider = watchProgressDaoProvider;
    this.addonRepositoryProvider = addonRepositoryProvider;
  }

  @Override
  public GetContinueWatchingUseCase get() {
    // Resolution happens at call time, so a provider that returns different objects on different
    // calls gives each use case its own pair. This factory adds no caching of its own.
    return newInstance(watchProgressDaoProvider.get(), addonRepositoryProvider.get());
  }

  public static GetContinueWatchingUseCase_Factory create(
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<AddonRepository> addonRepositoryProvider) {
    return new GetContinueWatchingUseCase_Factory(watchProgressDaoProvider, addonRepositoryProvider);
  }

  // Direct construction path for callers that already hold both dependencies.
  public static GetContinueWatchingUseCase newInstance(WatchProgressDao watchProgressDao,
      AddonRepository addonRepository) {
    return new GetContinueWatchingUseCase(watchProgressDao, addonRepository);
  }
}
