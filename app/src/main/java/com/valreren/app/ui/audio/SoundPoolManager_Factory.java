/*
 * Builds SoundPoolManager objects for the dependency graph: create wraps a Context provider, and
 * each get() pulls a Context from it and hands it to newInstance, which calls the constructor. The
 * scope metadata marks the binding as singleton, but get() builds a new object on every call, so
 * any reuse must come from whatever wraps this factory.
 */
package com.valreren.app.ui.audio;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class SoundPoolManager_Factory implements Factory<SoundPoolManager> {
  private final Provider<Context> contextProvider;

  public SoundPoolManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SoundPoolManager get() {
    return newInstance(contextProvider.get());
  }

  public static SoundPoolManager_Factory create(Provider<Context> contextProvider) {
    return new SoundPoolManager_Factory(contextProvider);
  }

  public static SoundPoolManager newInstance(Context context) {
    return new SoundPoolManager(context);
  }
}
