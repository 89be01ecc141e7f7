/*
 * Supplies PlayerManager to the dependency graph. The factory keeps one Provider per constructor
 * dependency, and each get call pulls a value from each provider and passes them to the
 * constructor through newInstance. Because it holds providers rather than values, the dependencies
 * are resolved when a manager is built, not when the factory is created.
 */
package com.valreren.app.player;

import android.app.Application;

import com.valreren.app.data.debrid.DebridTokenStorage;
import com.valreren.app.data.source.FallbackEngine;
import com.valreren.app.data.source.SourceRanker;
import com.valreren.app.data.trakt.TraktScrobbler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Singleton scope is only recorded here. get itself never caches, so whatever wraps this factory
 * must keep the single instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class PlayerManager_Factory implements Factory<PlayerManager> {
  private final Provider<Application> contextProvider;

  private final Provider<SourceRanker> sourceRankerProvider;

  private final Provider<FallbackEngine> fallbackEngineProvider;

  private final Provider<TraktScrobbler> traktScrobblerProvider;

  private final Provider<DebridTokenStorage> debridTokenStorageProvider;

  public PlayerManager_Factory(Provider<Application> contextProvider,
      Provider<SourceRanker> sourceRankerProvider,
      Provider<FallbackEngine> fallbackEngineProvider,
      Provider<TraktScrobbler> traktScrobblerProvider,
      Provider<DebridTokenStorage> debridTokenStorageProvider) {
    this.contextProvider = contextProvider;
    this.sourceRankerProvider = sourceRankerProvider;
    this.fallbackEngineProvider = fallbackEngineProvider;
    this.traktScrobblerProvider = traktScrobblerProvider;
    this.debridTokenStorageProvider = debridTokenStorageProvider;
  }

  @Override
  public PlayerManager get() {
    // The providers are called left to right in constructor order. If any get throws, the
    // exception propagates and no PlayerManager is built.
    return newInstance(contextProvider.get(), sourceRankerProvider.get(), fallbackEngineProvider.get(), traktScrobblerProvider.get(), debridTokenStorageProvider.get());
  }

  public static PlayerManager_Factory create(Provider<Application> contextProvider,
      Provider<SourceRanker> sourceRankerProvider,
      Provider<FallbackEngine> fallbackEngineProvider,
      Provider<TraktScrobbler> traktScrobblerProvider,
      Provider<DebridTokenStorage> debridTokenStorageProvider) {
    // Each call returns a new factory. Nothing is shared between factories except the providers
    // passed in.
    return new PlayerManager_Factory(contextProvider, sourceRankerProvider, fallbackEngineProvider, traktScrobblerProvider, debridTokenStorageProvider);
  }

  // Builds a manager from values the caller already holds, bypassing the providers. The
  // Application is passed in the context position.
  public static PlayerManager newInstance(Application context, SourceRanker sourceRanker,
      FallbackEngine fallbackEngine, TraktScrobbler traktScrobbler,
      DebridTokenStorage debridTokenStorage) {
    return new PlayerManager(context, sourceRanker, fallbackEngine, traktScrobbler, debridTokenStorage);
  }
}
