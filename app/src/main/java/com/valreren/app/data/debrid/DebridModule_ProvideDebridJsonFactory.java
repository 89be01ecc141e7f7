/*
 * Exposes the Json instance bound to the DebridNetwork qualifier, read from DebridModule.INSTANCE
 * on every get() through a shared, lazily created factory.
 */
package com.valreren.app.data.debrid;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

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
public final class DebridModule_ProvideDebridJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    // This factory caches no value; the module is called again on each request.
    return provideDebridJson();
  }

  public static DebridModule_ProvideDebridJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideDebridJson() {
    // checkNotNullFromProvides turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DebridModule.INSTANCE.provideDebridJson());
  }

  // Holder-class initialization builds INSTANCE once, on the first call to create().
  private static final class InstanceHolder {
    private static final DebridModule_ProvideDebridJsonFactory INSTANCE = new DebridModule_ProvideDebridJsonFactory();
  }
}
