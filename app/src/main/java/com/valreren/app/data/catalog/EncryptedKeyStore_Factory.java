/*
 * Creates EncryptedKeyStore objects from an Android Context supplied by a provider. The Context is
 * resolved only when get() is called.
 */
package com.valreren.app.data.catalog;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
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
public final class EncryptedKeyStore_Factory implements Factory<EncryptedKeyStore> {
  private final Provider<Context> contextProvider;

  public EncryptedKeyStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public EncryptedKeyStore get() {
    // Each get() performs a fresh Context lookup and builds a new EncryptedKeyStore.
    return newInstance(contextProvider.get());
  }

  public static EncryptedKeyStore_Factory create(Provider<Context> contextProvider) {
    return new EncryptedKeyStore_Factory(contextProvider);
  }

  // Can be used directly when a Context is already in hand, bypassing the provider.
  public static EncryptedKeyStore newInstance(Context context) {
    return new EncryptedKeyStore(context);
  }
}
