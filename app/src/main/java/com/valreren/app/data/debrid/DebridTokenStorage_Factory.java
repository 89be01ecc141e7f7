/*
 * Supplies DebridTokenStorage by fetching a SecureTokenStore from its provider on each get() and
 * passing it to the DebridTokenStorage constructor. The factory keeps no instance, so the
 * Singleton scope recorded on it relies on the enclosing component caching the result.
 */
package com.valreren.app.data.debrid;

import com.valreren.app.data.local.SecureTokenStore;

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
    "deprecation"
})
public final class DebridTokenStorage_Factory implements Factory<DebridTokenStorage> {
  private final Provider<SecureTokenStore> secureTokenStoreProvider;

  public DebridTokenStorage_Factory(Provider<SecureTokenStore> secureTokenStoreProvider) {
    this.secureTokenStoreProvider = secureTokenStoreProvider;
  }

  @Override
  public DebridTokenStorage get() {
    // Each call asks the provider again, so every new storage object wraps whatever store the
    // provider returns at that moment.
    return newInstance(secureTokenStoreProvider.get());
  }

  public static DebridTokenStorage_Factory create(
      Provider<SecureTokenStore> secureTokenStoreProvider) {
    return new DebridTokenStorage_Factory(secureTokenStoreProvider);
  }

  public static DebridTokenStorage newInstance(SecureTokenStore secureTokenStore) {
    return new DebridTokenStorage(secureTokenStore);
  }
}
