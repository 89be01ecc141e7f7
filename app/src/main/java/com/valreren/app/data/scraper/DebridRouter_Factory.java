/*
 * Builds DebridRouter objects for Dagger by taking one DebridService from the injected provider
 * and passing it to the router's constructor. The scope metadata marks the binding as singleton,
 * so how often get() actually runs depends on the component that holds this factory.
 */
package com.valreren.app.data.scraper;

import com.valreren.app.data.debrid.DebridService;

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
    "cast"
})
public final class DebridRouter_Factory implements Factory<DebridRouter> {
  private final Provider<DebridService> debridServiceProvider;

  public DebridRouter_Factory(Provider<DebridService> debridServiceProvider) {
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public DebridRouter get() {
    // The provider is asked for its DebridService here, when a router is requested, not when the
    // factory is built.
    return newInstance(debridServiceProvider.get());
  }

  public static DebridRouter_Factory create(Provider<DebridService> debridServiceProvider) {
    return new DebridRouter_Factory(debridServiceProvider);
  }

  // Static path that wraps an existing DebridService directly, with no provider lookup.
  public static DebridRouter newInstance(DebridService debridService) {
    return new DebridRouter(debridService);
  }
}
