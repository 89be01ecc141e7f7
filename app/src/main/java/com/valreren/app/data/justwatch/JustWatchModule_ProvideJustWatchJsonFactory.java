/*
 * Supplies the JustWatch Json through one shared stateless factory. create returns the holder's
 * instance, and each get calls JustWatchModule's provider method afresh.
 */
package com.valreren.app.data.justwatch;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.justwatch.JustWatchNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class JustWatchModule_ProvideJustWatchJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJustWatchJson();
  }

  public static JustWatchModule_ProvideJustWatchJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideJustWatchJson() {
    return Preconditions.checkNotNullFromProvides(JustWatchModule.INSTANCE.provideJustWatchJson());
  }

  // The nested holder delays building the factory until create first touches it, and JVM class
  // initialization makes that happen once only.
  private static final class InstanceHolder {
    private static final JustWatchModule_ProvideJustWatchJsonFactory INSTANCE = new JustWatchModule_ProvideJustWatchJsonFactory();
  }
}
