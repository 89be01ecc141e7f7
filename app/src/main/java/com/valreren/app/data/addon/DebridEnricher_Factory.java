/*
 * Supplies DebridEnricher from one DebridService provider, calling it on each get() and building a
 * new enricher each time. AddonRepository_Factory receives this binding as a Lazy, so in that path
 * this get() first runs when the repository asks for the enricher rather than when the repository
 * is built.
 */
package com.valreren.app.data.addon;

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
    "KotlinInternalInJava"
})
public final class DebridEnricher_Factory implements Factory<DebridEnricher> {
  private final Provider<DebridService> debridServiceProvider;

  public DebridEnricher_Factory(Provider<DebridService> debridServiceProvider) {
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public DebridEnricher get() {
    // DebridService is resolved here and not earlier, so building a DebridService happens only
    // when an enricher is actually requested.
    return newInstance(debridServiceProvider.get());
  }

  public static DebridEnricher_Factory create(Provider<DebridService> debridServiceProvider) {
    return new DebridEnricher_Factory(debridServiceProvider);
  }

  // Builds an enricher from a DebridService the caller already holds.
  public static DebridEnricher newInstance(DebridService debridService) {
    return new DebridEnricher(debridService);
  }
}
