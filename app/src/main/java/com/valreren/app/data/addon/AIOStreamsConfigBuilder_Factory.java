/*
 * Supplies AIOStreamsConfigBuilder objects to the injection graph. get reads a Context and a
 * DebridService from two Providers and hands them to the builder's constructor in that order. The
 * qualifier metadata records that the Context comes from Hilt's ApplicationContext binding.
 */
package com.valreren.app.data.addon;

import android.content.Context;

import com.valreren.app.data.debrid.DebridService;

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
    "cast"
})
public final class AIOStreamsConfigBuilder_Factory implements Factory<AIOStreamsConfigBuilder> {
  private final Provider<Context> contextProvider;

  private final Provider<DebridService> debridServiceProvider;

  public AIOStreamsConfigBuilder_Factory(Provider<Context> contextProvider,
      Provider<DebridService> debridServiceProvider) {
    this.contextProvider = contextProvider;
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public AIOStreamsConfigBuilder get() {
    // Both dependencies are resolved on every call. newInstance is the single place the
    // constructor is invoked, so the component and direct callers build the object the same way.
    return newInstance(contextProvider.get(), debridServiceProvider.get());
  }

  public static AIOStreamsConfigBuilder_Factory create(Provider<Context> contextProvider,
      Provider<DebridService> debridServiceProvider) {
    return new AIOStreamsConfigBuilder_Factory(contextProvider, debridServiceProvider);
  }

  public static AIOStreamsConfigBuilder newInstance(Context context,
      DebridService debridService) {
    return new AIOStreamsConfigBuilder(context, debridService);
  }
}
