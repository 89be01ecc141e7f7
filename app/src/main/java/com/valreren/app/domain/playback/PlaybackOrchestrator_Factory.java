/*
 * Supplies PlaybackOrchestrator objects for Dagger from four providers: a source ranker, a stream
 * validator, a debrid resolve cache and a debrid service. Construction and create() only store the
 * providers. get() pulls one value from each and hands them to newInstance, which calls the
 * orchestrator constructor with the same four arguments in the same order.
 */
package com.valreren.app.domain.playback;

import com.valreren.app.data.debrid.DebridService;
import com.valreren.app.data.source.SourceRanker;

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
public final class PlaybackOrchestrator_Factory implements Factory<PlaybackOrchestrator> {
  private final Provider<SourceRanker> sourceRankerProvider;

  private final Provider<StreamValidator> streamValidatorProvider;

  private final Provider<DebridResolveCache> debridResolveCacheProvider;

  private final Provider<DebridService> debridServiceProvider;

  public PlaybackOrchestrator_Factory(Provider<SourceRanker> sourceRankerProvider,
      Provider<StreamValidator> streamValidatorProvider,
      Provider<DebridResolveCache> debridResolveCacheProvider,
      Provider<DebridService> debridServiceProvider) {
    this.sourceRankerProvider = sourceRankerProvider;
    this.streamValidatorProvider = streamValidatorProvider;
    this.debridResolveCacheProvider = debridResolveCacheProvider;
    this.debridServiceProvider = debridServiceProvider;
  }

  @Override
  public PlaybackOrchestrator get() {
    // The four get() calls run left to right, so the ranker is obtained first and the debrid
    // service last. If any provider throws, the providers after it are not called and no
    // orchestrator is built.
    return newInstance(sourceRankerProvider.get(), streamValidatorProvider.get(), debridResolveCacheProvider.get(), debridServiceProvider.get());
  }

  public static PlaybackOrchestrator_Factory create(Provider<SourceRanker> sourceRankerProvider,
      Provider<StreamValidator> streamValidatorProvider,
      Provider<DebridResolveCache> debridResolveCacheProvider,
      Provider<DebridService> debridServiceProvider) {
    return new PlaybackOrchestrator_Factory(sourceRankerProvider, streamValidatorProvider, debridResolveCacheProvider, debridServiceProvider);
  }

  // Takes already-resolved dependencies, so callers that hold their own instances can build an
  // orchestrator without any providers.
  public static PlaybackOrchestrator newInstance(SourceRanker sourceRanker,
                                                 StreamValidator streamValidator, DebridResolveCache debridResolveCache,
                                                 DebridService debridService) {
    return new PlaybackOrchestrator(sourceRanker, streamValidator, debridResolveCache, debridService);
  }
}
