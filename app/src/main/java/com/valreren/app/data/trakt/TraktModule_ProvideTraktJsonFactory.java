/*
 * Dagger factory for the TraktNetwork-qualified Json. It has no dependencies, so every create call
 * returns the same factory object.
 */
package com.valreren.app.data.trakt;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.TraktNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TraktModule_ProvideTraktJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideTraktJson();
  }

  public static TraktModule_ProvideTraktJsonFactory create() {
    // Holder class: INSTANCE is built when InstanceHolder is first loaded, on the first create
    // call.
    return InstanceHolder.INSTANCE;
  }

  public static Json provideTraktJson() {
    // The module's Json, null-checked before it is handed out.
    return Preconditions.checkNotNullFromProvides(TraktModule.INSTANCE.provideTraktJson());
  }

  private static final class InstanceHolder {
    private static final TraktModule_ProvideTraktJsonFactory INSTANCE = new TraktModule_ProvideTraktJsonFactory();
  }
}
