/*
 * Assembles a TmdbSettingsViewModel from three providers: the preferences manager, an API secrets
 * provider and a TMDB key holder. The create method stores the providers. The get method resolves
 * all three on every call and passes them to newInstance, which runs the constructor. Because no
 * view model is cached, each get returns a separate instance. The sharing of secrets or key holder
 * objects between instances depends on how their own providers are scoped.
 */
package com.valreren.app.ui.screens.settings;

import com.valreren.app.core.config.ApiSecretsProvider;
import com.valreren.app.data.local.PreferencesManager;
import com.valreren.app.data.tmdb.TmdbApiKeyHolder;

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
    "KotlinInternalInJava"
})
public final class TmdbSettingsViewModel_Factory implements Factory<TmdbSettingsViewModel> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  // This field holds a provider of ApiSecretsProvider, so a call to get is needed before the
  // secrets object is available.
  private final Provider<ApiSecretsProvider> secretsProvider;

  private final Provider<TmdbApiKeyHolder> keyHolderProvider;

  public TmdbSettingsViewModel_Factory(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ApiSecretsProvider> secretsProvider,
      Provider<TmdbApiKeyHolder> keyHolderProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.secretsProvider = secretsProvider;
    this.keyHolderProvider = keyHolderProvider;
  }

  @Override
  public TmdbSettingsViewModel get() {
    // Resolution order is preferences, then secrets, then key holder; a failure in any provider
    // prevents construction.
    return newInstance(preferencesManagerProvider.get(), secretsProvider.get(), keyHolderProvider.get());
  }

  public static TmdbSettingsViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ApiSecretsProvider> secretsProvider,
      Provider<TmdbApiKeyHolder> keyHolderProvider) {
    return new TmdbSettingsViewModel_Factory(preferencesManagerProvider, secretsProvider, keyHolderProvider);
  }

  // Arguments go to the constructor unchanged and in this order, so the parameter lists must stay
  // aligned.
  public static TmdbSettingsViewModel newInstance(PreferencesManager preferencesManager,
      ApiSecretsProvider secrets, TmdbApiKeyHolder keyHolder) {
    return new TmdbSettingsViewModel(preferencesManager, secrets, keyHolder);
  }
}
