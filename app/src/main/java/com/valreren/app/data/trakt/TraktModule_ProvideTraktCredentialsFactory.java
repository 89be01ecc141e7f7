/*
 * Dagger factory for TraktCredentials, which the module builds from PreferencesManager. Its empty
 * qualifier means the binding is unqualified. The Singleton scope lets the component reuse one
 * instance.
 */
package com.valreren.app.data.trakt;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import com.valreren.app.data.local.PreferencesManager;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TraktModule_ProvideTraktCredentialsFactory implements Factory<TraktModule.TraktCredentials> {
  // Looked up lazily, on each get.
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public TraktModule_ProvideTraktCredentialsFactory(Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public TraktModule.TraktCredentials get() {
    // Resolves PreferencesManager, then delegates to the module object.
    return provideTraktCredentials(preferencesManagerProvider.get());
  }

  public static TraktModule_ProvideTraktCredentialsFactory create(Provider<PreferencesManager> preferencesManagerProvider) {
    return new TraktModule_ProvideTraktCredentialsFactory(preferencesManagerProvider);
  }

  public static TraktModule.TraktCredentials provideTraktCredentials(PreferencesManager preferencesManager) {
    // checkNotNullFromProvides turns a null result into an exception at injection time.
    return Preconditions.checkNotNullFromProvides(TraktModule.INSTANCE.provideTraktCredentials(preferencesManager));
  }
}
