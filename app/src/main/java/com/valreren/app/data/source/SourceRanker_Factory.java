/*
 * Supplies SourceRanker instances with no dependencies: create() hands back one shared factory,
 * while get() and newInstance() build a fresh SourceRanker on every call.
 */
package com.valreren.app.data.source;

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
public final class SourceRanker_Factory implements Factory<SourceRanker> {
  @Override
  public SourceRanker get() {
    return newInstance();
  }

  public static SourceRanker_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SourceRanker newInstance() {
    return new SourceRanker();
  }

  // Lazy holder: INSTANCE is created on the first create() call, and class initialization makes
  // that happen once and thread-safely.
  private static final class InstanceHolder {
    private static final SourceRanker_Factory INSTANCE = new SourceRanker_Factory();
  }
}
