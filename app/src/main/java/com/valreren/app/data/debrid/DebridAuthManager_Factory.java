/*
 * Constructs a DebridAuthManager from three APIs wrapped in dagger.Lazy plus token storage passed
 * directly. In get(), only the token storage provider is called at once. The RealDebridApi,
 * AllDebridApi and PremiumizeOAuthApi providers are each wrapped by DoubleCheck.lazy, so each API
 * is built on its first Lazy.get() and reused after that. A manager that never touches one of
 * these APIs therefore never creates it.
 */
package com.valreren.app.data.debrid;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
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
public final class DebridAuthManager_Factory implements Factory<DebridAuthManager> {
  // These are held as plain providers. The Lazy wrapping is applied per get(), so each manager
  // owns its own Lazy instances.
  private final Provider<RealDebridApi> realDebridApiProvider;

  private final Provider<AllDebridApi> allDebridApiProvider;

  private final Provider<PremiumizeOAuthApi> premiumizeOAuthApiProvider;

  private final Provider<DebridTokenStorage> tokenStorageProvider;

  public DebridAuthManager_Factory(Provider<RealDebridApi> realDebridApiProvider,
      Provider<AllDebridApi> allDebridApiProvider,
      Provider<PremiumizeOAuthApi> premiumizeOAuthApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    this.realDebridApiProvider = realDebridApiProvider;
    this.allDebridApiProvider = allDebridApiProvider;
    this.premiumizeOAuthApiProvider = premiumizeOAuthApiProvider;
    this.tokenStorageProvider = tokenStorageProvider;
  }

  @Override
  public DebridAuthManager get() {
    // DoubleCheck.lazy caches the first value it obtains, separately for each Lazy. Two managers
    // from two get() calls do not share that cache.
    return newInstance(DoubleCheck.lazy(realDebridApiProvider), DoubleCheck.lazy(allDebridApiProvider), DoubleCheck.lazy(premiumizeOAuthApiProvider), tokenStorageProvider.get());
  }

  public static DebridAuthManager_Factory create(
      Provider<RealDebridApi> realDebridApiProvider,
      Provider<AllDebridApi> allDebridApiProvider,
      Provider<PremiumizeOAuthApi> premiumizeOAuthApiProvider,
      Provider<DebridTokenStorage> tokenStorageProvider) {
    return new DebridAuthManager_Factory(realDebridApiProvider, allDebridApiProvider, premiumizeOAuthApiProvider, tokenStorageProvider);
  }

  // Callers of newInstance() must supply their own Lazy wrappers, and the token storage must
  // already exist.
  public static DebridAuthManager newInstance(Lazy<RealDebridApi> realDebridApi,
      Lazy<AllDebridApi> allDebridApi, Lazy<PremiumizeOAuthApi> premiumizeOAuthApi,
      DebridTokenStorage tokenStorage) {
    return new DebridAuthManager(realDebridApi, allDebridApi, premiumizeOAuthApi, tokenStorage);
  }
}
