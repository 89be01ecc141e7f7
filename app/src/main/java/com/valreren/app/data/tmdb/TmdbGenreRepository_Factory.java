/*
 * Supplies TmdbGenreRepository instances, which take no constructor arguments. One factory object
 * is shared through a lazily initialized holder, while every get() builds a separate repository.
 */
package com.valreren.app.data.tmdb;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class TmdbGenreRepository_Factory implements Factory<TmdbGenreRepository> {
  @Override
  public TmdbGenreRepository get() {
    return newInstance();
  }

  public static TmdbGenreRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static TmdbGenreRepository newInstance() {
    return new TmdbGenreRepository();
  }

  // Initialized on first access from create(), which the JVM performs exactly once per class
  // loader.
  private static final class InstanceHolder {
    private static final TmdbGenreRepository_Factory INSTANCE = new TmdbGenreRepository_Factory();
  }
}
