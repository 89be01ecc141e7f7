/*
 * Builds DebridService from seven providers. Token storage, auth manager and budget manager are
 * fetched eagerly on each get(). The four service clients are passed as memoizing Lazy handles, so
 * a client and everything it depends on are built only when DebridService first asks for it. get()
 * keeps no instance itself, so the recorded Singleton scope depends on the caller holding one
 * result.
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
    "deprecation"
})
public final class DebridService_Factory implements Factory<DebridService> {
  private final Provider<DebridTokenStorage> tokenStorageProvider;

  private final Provider<DebridAuthManager> authManagerProvider;

  private final Provider<DebridBudgetManager> budgetManagerProvider;

  // None of the four client providers is called directly here; each is reached only through the
  // Lazy wrapper made in get().
  private final Provider<RealDebridClient> realDebridClientProvider;

  private final Provider<AllDebridClient> allDebridClientProvider;

  private final Provider<PremiumizeClient> premiumizeClientProvider;

  private final Provider<TorBoxClient> torBoxClientProvider;

  public DebridService_Factory(Provider<DebridTokenStorage> tokenStorageProvider,
      Provider<DebridAuthManager> authManagerProvider,
      Provider<DebridBudgetManager> budgetManagerProvider,
      Provider<RealDebridClient> realDebridClientProvider,
      Provider<AllDebridClient> allDebridClientProvider,
      Provider<PremiumizeClient> premiumizeClientProvider,
      Provider<TorBoxClient> torBoxClientProvider) {
    this.tokenStorageProvider = tokenStorageProvider;
    this.authManagerProvider = authManagerProvider;
    this.budgetManagerProvider = budgetManagerProvider;
    this.realDebridClientProvider = realDebridClientProvider;
    this.allDebridClientProvider = allDebridClientProvider;
    this.premiumizeClientProvider = premiumizeClientProvider;
    this.torBoxClientProvider = torBoxClientProvider;
  }

  @Override
  public DebridService get() {
    // Arguments are evaluated left to right, so the three eager providers run in order before any
    // Lazy exists. Each DoubleCheck.lazy handle calls its provider at most once, on its first
    // Lazy.get(), and then returns that same client, even across threads.
    return newInstance(tokenStorageProvider.get(), authManagerProvider.get(), budgetManagerProvider.get(), DoubleCheck.lazy(realDebridClientProvider), DoubleCheck.lazy(allDebridClientProvider), DoubleCheck.lazy(premiumizeClientProvider), DoubleCheck.lazy(torBoxClientProvider));
  }

  // create only stores the providers, so building this factory triggers none of the seven
  // dependencies.
  public static DebridService_Factory create(Provider<DebridTokenStorage> tokenStorageProvider,
      Provider<DebridAuthManager> authManagerProvider,
      Provider<DebridBudgetManager> budgetManagerProvider,
      Provider<RealDebridClient> realDebridClientProvider,
      Provider<AllDebridClient> allDebridClientProvider,
      Provider<PremiumizeClient> premiumizeClientProvider,
      Provider<TorBoxClient> torBoxClientProvider) {
    return new DebridService_Factory(tokenStorageProvider, authManagerProvider, budgetManagerProvider, realDebridClientProvider, allDebridClientProvider, premiumizeClientProvider, torBoxClientProvider);
  }

  // Code outside the graph can pass its own Lazy handles here. None of them is checked for null on
  // the way into the constructor.
  public static DebridService newInstance(DebridTokenStorage tokenStorage,
      DebridAuthManager authManager, DebridBudgetManager budgetManager,
      Lazy<RealDebridClient> realDebridClient, Lazy<AllDebridClient> allDebridClient,
      Lazy<PremiumizeClient> premiumizeClient, Lazy<TorBoxClient> torBoxClient) {
    return new DebridService(tokenStorage, authManager, budgetManager, realDebridClient, allDebridClient, premiumizeClient, torBoxClient);
  }
}
