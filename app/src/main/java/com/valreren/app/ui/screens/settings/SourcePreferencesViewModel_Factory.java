/*
 * Creates SourcePreferencesViewModel instances from a single preferences manager provider. The
 * create method stores the provider. The get method resolves it on each call and hands the result
 * to newInstance, which calls the constructor.
 */
package com.valreren.app.ui.screens.settings;

import com.valreren.app.data.local.PreferencesManager;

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
public final class SourcePreferencesViewModel_Factory implements Factory<SourcePreferencesViewModel> {
  // This is the only dependency; resolution happens in get, not when the factory is built.
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public SourcePreferencesViewModel_Factory(
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public SourcePreferencesViewModel get() {
    // Each call builds a new view model, even if the provider returns the same manager.
    return newInstance(preferencesManagerProvider.get());
  }

  public static SourcePreferencesViewModel_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new SourcePreferencesViewModel_Factory(preferencesManagerProvider);
  }

  public static SourcePreferencesViewModel newInstance(PreferencesManager preferencesManager) {
    return new SourcePreferencesViewModel(preferencesManager);
  }
}
