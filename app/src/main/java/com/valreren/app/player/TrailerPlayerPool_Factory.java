/*
 * Creates TrailerPlayerPool instances from a Context supplied by a Provider. Each get call
 * resolves the context and constructs a new pool, with no caching here.
 */
package com.valreren.app.player;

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
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class TrailerPlayerPool_Factory implements Factory<TrailerPlayerPool> {
  private final Provider<Context> contextProvider;

  public TrailerPlayerPool_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TrailerPlayerPool get() {
    return newInstance(contextProvider.get());
  }

  public static TrailerPlayerPool_Factory create(Provider<Context> contextProvider) {
    return new TrailerPlayerPool_Factory(contextProvider);
  }

  public static TrailerPlayerPool newInstance(Context context) {
    return new TrailerPlayerPool(context);
  }
}
