/*
 * Creates StreamScraperEngine objects for Dagger, each wrapping one DebridRouter drawn from the
 * injected provider. EmbeddedTorrentScraperEngine_Factory also takes a DebridRouter provider, so
 * whether both engines share one router depends on how that provider is scoped.
 */
package com.valreren.app.data.scraper;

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
public final class StreamScraperEngine_Factory implements Factory<StreamScraperEngine> {
  private final Provider<DebridRouter> debridRouterProvider;

  public StreamScraperEngine_Factory(Provider<DebridRouter> debridRouterProvider) {
    this.debridRouterProvider = debridRouterProvider;
  }

  @Override
  public StreamScraperEngine get() {
    // The router is resolved on every get() call, not cached in this factory.
    return newInstance(debridRouterProvider.get());
  }

  public static StreamScraperEngine_Factory create(Provider<DebridRouter> debridRouterProvider) {
    return new StreamScraperEngine_Factory(debridRouterProvider);
  }

  public static StreamScraperEngine newInstance(DebridRouter debridRouter) {
    return new StreamScraperEngine(debridRouter);
  }
}
