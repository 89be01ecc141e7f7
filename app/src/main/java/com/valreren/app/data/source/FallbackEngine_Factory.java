/*
 * Supplies FallbackEngine instances, which need no dependencies, through one shared factory
 * object, while each get() constructs a new FallbackEngine.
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
public final class FallbackEngine_Factory implements Factory<FallbackEngine> {
  @Override
  public FallbackEngine get() {
    return newInstance();
  }

  public static FallbackEngine_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FallbackEngine newInstance() {
    return new FallbackEngine();
  }

  // The holder class is loaded only on the first create() call, and JVM class initialization
  // builds INSTANCE exactly once, even across threads.
  private static final class InstanceHolder {
    private static final FallbackEngine_Factory INSTANCE = new FallbackEngine_Factory();
  }
}
