/*
 * Supplies the Json instance tagged TmdbNetwork by calling TmdbModule's provideTmdbJson. That
 * method needs no inputs, so a single factory object is shared via a lazy holder.
 */
package com.valreren.app.data.tmdb;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import kotlinx.serialization.json.Json;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.valreren.app.data.di.TmdbNetwork")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class TmdbModule_ProvideTmdbJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideTmdbJson();
  }

  public static TmdbModule_ProvideTmdbJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Each call asks the module again and rejects a null result with a NullPointerException; no
  // caching happens in this class.
  public static Json provideTmdbJson() {
    return Preconditions.checkNotNullFromProvides(TmdbModule.INSTANCE.provideTmdbJson());
  }

  private static final class InstanceHolder {
    private static final TmdbModule_ProvideTmdbJsonFactory INSTANCE = new TmdbModule_ProvideTmdbJsonFactory();
  }
}
