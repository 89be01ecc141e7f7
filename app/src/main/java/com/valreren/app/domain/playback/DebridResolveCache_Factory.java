/*
 * Supplies DebridResolveCache objects for Dagger, each built around a StreamValidator that is
 * fetched from the stored provider only when get() runs.
 */
package com.valreren.app.domain.playback;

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
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DebridResolveCache_Factory implements Factory<DebridResolveCache> {
  private final Provider<StreamValidator> streamValidatorProvider;

  public DebridResolveCache_Factory(Provider<StreamValidator> streamValidatorProvider) {
    this.streamValidatorProvider = streamValidatorProvider;
  }

  @Override
  public DebridResolveCache get() {
    // A null provider passed to the constructor is not caught at construction and surfaces here as
    // a NullPointerException. Every call builds a fresh cache.
    return newInstance(streamValidatorProvider.get());
  }

  public static DebridResolveCache_Factory create(
      Provider<StreamValidator> streamValidatorProvider) {
    return new DebridResolveCache_Factory(streamValidatorProvider);
  }

  public static DebridResolveCache newInstance(StreamValidator streamValidator) {
    return new DebridResolveCache(streamValidator);
  }
}
