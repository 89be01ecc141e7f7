/*
 * Builds TraktAuthViewModel instances for Dagger from a TraktService and a PreferencesManager. The
 * constructor, or create, stores the two providers. Each get call pulls a value from each provider
 * and passes both to newInstance, which calls the view model constructor directly.
 */
package com.valreren.app.ui.screens.settings;

import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.trakt.TraktService;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class TraktAuthViewModel_Factory implements Factory<TraktAuthViewModel> {
  private final Provider<TraktService> traktServiceProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public TraktAuthViewModel_Factory(Provider<TraktService> traktServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.traktServiceProvider = traktServiceProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public TraktAuthViewModel get() {
    // Dependencies are fetched on every call rather than held, so the scope of each provider
    // decides whether instances are shared; the trakt service comes first to match newInstance's
    // parameter order.
    return newInstance(traktServiceProvider.get(), preferencesManagerProvider.get());
  }

  public static TraktAuthViewModel_Factory create(Provider<TraktService> traktServiceProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new TraktAuthViewModel_Factory(traktServiceProvider, preferencesManagerProvider);
  }

  public static TraktAuthViewModel newInstance(TraktService traktService,
      PreferencesManager preferencesManager) {
    return new TraktAuthViewModel(traktService, preferencesManager);
  }
}
