/*
 * Supplies ResolvePlaybackSourceUseCase objects for Dagger from five providers: the addon
 * repository, a source ranker, the debrid service, the preferences manager and a device
 * capabilities provider. The constructor and create() only store these. get() resolves each one
 * and forwards the five values through newInstance to the use case constructor, keeping the same
 * order at every step.
 */
package com.valreren.app.domain.usecase;

import com.valreren.app.data.addon.AddonRepository;
import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.source.DeviceCapabilitiesProvider;
import com.valreren.app.data.source.SourceRanker;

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
public final class ResolvePlaybackSourceUseCase_Factory implements Factory<ResolvePlaybackSourceUseCase> {
  private final Provider<AddonRepository> addonRepositoryProvider;

  private final Provider<SourceRanker> sourceRankerProvider;

  private final Provider<DebridService> debridServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  // Holds a Provider of DeviceCapabilitiesProvider, so get() yields the capabilities provider
  // object itself, which newInstance passes on as its fifth argument.
  private final Provider<DeviceCapabilitiesProvider> deviceCapsProvider;

  public ResolvePlaybackSourceUseCase_Factory(Provider<AddonRepository> addonRepositoryProvider,
      Provider<SourceRanker> sourceRankerProvider,
      Provider<DebridService> debridServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DeviceCapabilitiesProvider> deviceCapsProvider) {
    this.addonRepositoryProvider = addonRepositoryProvider;
    this.sourceRankerProvider = sourceRankerProvider;
    this.debridServiceProvider = debridServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.deviceCapsProvider = deviceCapsProvider;
  }

  @Override
  public ResolvePlaybackSourceUseCase get() {
    // The providers are called left to right, addon repository first and device capabilities last.
    // An exception from any of them stops the later calls and no use case is built. No instance is
    // kept, so every call returns a new one.
    return newInstance(addonRepositoryProvider.get(), sourceRankerProvider.get(), debridServiceProvider.get(), preferencesManagerProvider.get(), deviceCapsProvider.get());
  }

  public static ResolvePlaybackSourceUseCase_Factory create(
      Provider<AddonRepository> addonRepositoryProvider,
      Provider<SourceRanker> sourceRankerProvider,
      Provider<DebridService> debridServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DeviceCapabilitiesProvider> deviceCapsProvider) {
    return new ResolvePlaybackSourceUseCase_Factory(addonRepositoryProvider, sourceRankerProvider, debridServiceProvider, preferencesManagerProvider, deviceCapsProvider);
  }

  // Callers holding resolved dependencies can use this directly. The parameter named
  // deviceCapsProvider is the capabilities object, not a Provider wrapper.
  public static ResolvePlaybackSourceUseCase newInstance(AddonRepository addonRepository,
                                                         SourceRanker sourceRanker, DebridService debridService,
                                                         PreferencesManager preferencesManager, DeviceCapabilitiesProvider deviceCapsProvider) {
    return new ResolvePlaybackSourceUseCase(addonRepository, sourceRanker, debridService, preferencesManager, deviceCapsProvider);
  }
}
