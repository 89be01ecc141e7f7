/*
 * Returns the OkHttpClient qualified as DebridNetwork, taken from DebridModule.INSTANCE, through a
 * factory object shared by all create() callers.
 */
package com.valreren.app.data.debrid;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.DebridNetwork")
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
public final class DebridModule_ProvideDebridOkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    // Delegates to the static provide method, so the result is the same whether the graph uses
    // this factory or calls provideDebridOkHttpClient() directly.
    return provideDebridOkHttpClient();
  }

  public static DebridModule_ProvideDebridOkHttpClientFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideDebridOkHttpClient() {
    // A null from the module is rejected with NullPointerException. Since nothing is stored here,
    // whether one client is reused rests on the module.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.provideDebridOkHttpClient());
  }

  private static final class InstanceHolder {
    private static final DebridModule_ProvideDebridOkHttpClientFactory INSTANCE = new DebridModule_ProvideDebridOkHttpClientFactory();
  }
}
