/*
 * Hands out StreamValidator objects, which need no dependencies, so get() just calls the
 * no-argument constructor through newInstance.
 */
package com.valreren.app.domain.playback;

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
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class StreamValidator_Factory implements Factory<StreamValidator> {
  @Override
  public StreamValidator get() {
    return newInstance();
  }

  public static StreamValidator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StreamValidator newInstance() {
    return new StreamValidator();
  }

  // The holder class is initialized only on its first use, in create(), and every later create()
  // call returns that same factory object.
  private static final class InstanceHolder {
    private static final StreamValidator_Factory INSTANCE = new StreamValidator_Factory();
  }
}
