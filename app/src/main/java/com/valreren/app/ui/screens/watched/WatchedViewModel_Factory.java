/*
 * Builds WatchedViewModel instances for the dependency graph. The graph supplies one Provider per
 * constructor argument through create or the constructor. Each get() call pulls a repository and a
 * preferences manager from those providers and passes them to newInstance, which calls the view
 * model constructor. Callers that already hold both dependencies can call newInstance directly and
 * skip the providers.
 */
package com.valreren.app.ui.screens.watched;

import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.watched.WatchedRepository;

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
public final class WatchedViewModel_Factory implements Factory<WatchedViewModel> {
  // Kept as a provider rather than a resolved value, so the repository is looked up only when a
  // view model is actually requested.
  private final Provider<WatchedRepository> watchedRepositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public WatchedViewModel_Factory(Provider<WatchedRepository> watchedRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.watchedRepositoryProvider = watchedRepositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public WatchedViewModel get() {
    // No instance is kept here, so every call builds a new view model from whatever the two
    // providers return at that moment.
    return newInstance(watchedRepositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static WatchedViewModel_Factory create(
      Provider<WatchedRepository> watchedRepositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new WatchedViewModel_Factory(watchedRepositoryProvider, preferencesManagerProvider);
  }

  public static WatchedViewModel newInstance(WatchedRepository watchedRepository,
      PreferencesManager preferencesManager) {
    return new WatchedViewModel(watchedRepository, preferencesManager);
  }
}
