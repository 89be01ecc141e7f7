/*
 * Builds a HistoryViewModel from three providers that are resolved only when get is called. get
 * pulls the watch progress DAO, the Trakt service and the preferences manager, in that order, and
 * passes them positionally to newInstance. create is a static equivalent of the constructor, and
 * each get call returns a new view model.
 */
package com.valreren.app.ui.screens.history;

import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.local.dao.WatchProgressDao;
import com.valreren.app.data.trakt.TraktService;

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
public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  // Providers are stored final and unchecked, so a null provider only fails when get dereferences
  // it.
  private final Provider<WatchProgressDao> watchProgressDaoProvider;

  private final Provider<TraktService> traktServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public HistoryViewModel_Factory(Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.watchProgressDaoProvider = watchProgressDaoProvider;
    this.traktServiceProvider = traktServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public HistoryViewModel get() {
    // Each call resolves all three providers afresh and returns a new view model; if a provider
    // throws, the exception propagates and nothing is built.
    return newInstance(watchProgressDaoProvider.get(), traktServiceProvider.get(), preferencesManagerProvider.get());
  }

  public static HistoryViewModel_Factory create(
      Provider<WatchProgressDao> watchProgressDaoProvider,
      Provider<TraktService> traktServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new HistoryViewModel_Factory(watchProgressDaoProvider, traktServiceProvider, preferencesManagerProvider);
  }

  // Skips the providers entirely; the argument order must match HistoryViewModel's constructor.
  public static HistoryViewModel newInstance(WatchProgressDao watchProgressDao,
      TraktService traktService, PreferencesManager preferencesManager) {
    return new HistoryViewModel(watchProgressDao, traktService, preferencesManager);
  }
}
