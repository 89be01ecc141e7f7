/*
 * Builds by hand the object graph the app's singletons form, so tests get repositories and view
 * models without running the Dagger component. Construction is eager and in declaration order:
 * JSON, database, preferences and token stores first, then the TMDB, Trakt, debrid and JustWatch
 * HTTP clients, each passed through toMockServer(server), then the addon, Trakt and details
 * services built on them. Heavier pieces are wrapped in dagger.Lazy so they are built only when
 * first asked for. The two factory methods at the end make a new view model on each call from the
 * shared singletons.
 */
package com.valreren.app.testing

import android.app.Application
import com.valreren.app.ui.screens.details.DetailsViewModel
import com.valreren.app.player.PlayerViewModel
import com.valreren.app.player.PlayerManager
import com.valreren.app.domain.playback.StreamValidator
import com.valreren.app.domain.playback.PlaybackOrchestrator
import com.valreren.app.domain.playback.DebridResolveCache
import com.valreren.app.data.watched.WatchedRepository
import com.valreren.app.data.source.FallbackEngine
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.config.ApiSecretsProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.AIOStreamsConfigBuilder
import com.valreren.app.data.addon.AddonHealthChecker
import com.valreren.app.data.addon.AddonHealthMonitor
import com.valreren.app.data.addon.AddonModule
import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.addon.CacheManager
import com.valreren.app.data.addon.DebridEnricher
import com.valreren.app.data.addon.ManifestUpdateManager
import com.valreren.app.data.addon.StremioAddonClientImpl
import com.valreren.app.data.addon.UnifiedAddonStore
import com.valreren.app.data.catalog.TraktCatalogRepository
import com.valreren.app.data.debrid.AllDebridClient
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridBudgetManager
import com.valreren.app.data.debrid.DebridModule
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.debrid.PremiumizeClient
import com.valreren.app.data.debrid.RealDebridClient
import com.valreren.app.data.debrid.TorBoxClient
import com.valreren.app.data.justwatch.JustWatchModule
import com.valreren.app.data.justwatch.JustWatchRepository
import com.valreren.app.data.local.AddonPreferences
import com.valreren.app.data.local.IdBridge
import com.valreren.app.data.local.LocalDataModule
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.data.provider.AIOStreamsProvider
import com.valreren.app.data.provider.ProviderRegistry
import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider
import com.valreren.app.data.repository.AddonRepositoryImpl
import com.valreren.app.data.scraper.DebridRouter
import com.valreren.app.data.scraper.ScraperProvider
import com.valreren.app.data.scraper.StreamScraperEngine
import com.valreren.app.data.scraper.embedded.BitSearchTorrentProvider
import com.valreren.app.data.scraper.embedded.EmbeddedTorrentScraperEngine
import com.valreren.app.data.scraper.embedded.LeetxTorrentProvider
import com.valreren.app.data.scraper.embedded.NyaaTorrentProvider
import com.valreren.app.data.scraper.embedded.ScrapeContextResolver
import com.valreren.app.data.scraper.embedded.TpbTorrentProvider
import com.valreren.app.data.source.DeviceCapabilitiesProvider
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.data.tmdb.TmdbApiKeyHolder
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.data.tmdb.TmdbGenreRepository
import com.valreren.app.data.tmdb.TmdbMetadataService
import com.valreren.app.data.tmdb.TmdbModule
import com.valreren.app.data.trakt.TraktAuthManager
import com.valreren.app.data.trakt.TraktModule
import com.valreren.app.data.trakt.TraktScrobbler
import com.valreren.app.data.trakt.TraktService
import com.valreren.app.data.trakt.TraktSyncManager
import com.valreren.app.data.trailer.InAppYouTubeExtractor
import com.valreren.app.data.trailer.TrailerService
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import dagger.Lazy
import okhttp3.mockwebserver.MockWebServer

/**
 * Test only: the app's singletons wired by hand as the Dagger component wires them, with the
 * TMDB, Trakt and JustWatch clients sent to [server].
 */
class AppGraph(server: MockWebServer) {
    /**
     * The Robolectric application context, which the database, preferences and stores below all
     * share.
     */
    val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Adapts a Kotlin lazy to dagger.Lazy: block runs on the first get(), and every later get()
     * returns that same value, as a Dagger Lazy does.
     */
    private fun <T> lazyOf(block: () -> T): Lazy<T> { val v by kotlin.lazy(block); return Lazy { v } }

    /**
     * Kotlin runs init blocks and property initializers in text order. This line therefore runs
     * before SecureTokenStore, the token storage and every client below are created, so
     * AndroidKeyStoreStub is installed ahead of all of them.
     */
    init { AndroidKeyStoreStub.install() }

    /**
     * One Json instance is shared by the addon cache, client, registry, manifest updates and
     * store.
     */
    val json = AddonModule.provideJson()
    /**
     * Every DAO below is taken from this one database, so the repositories and view models share
     * its tables.
     */
    val db = LocalDataModule.provideDatabase(app)
    val preferencesManager = PreferencesManager(app)
    val profileManager = ProfileManager(db.profileDao(), ProfileDataStoreFactory(app), preferencesManager, app)
    val secureTokenStore = SecureTokenStore(app)
    val tokenStorage = DebridTokenStorage(secureTokenStore)

    /**
     * One key holder feeds both the TMDB OkHttp client and the key provider, so both see the same
     * key.
     */
    private val tmdbKeyHolder = TmdbApiKeyHolder(ApiSecretsProvider(preferencesManager))
    /**
     * The TMDB OkHttp client goes through toMockServer(server) before its API is built on it, so
     * TMDB calls reach the test server.
     */
    val tmdbApi = TmdbModule.provideTmdbApi(TmdbModule.provideTmdbOkHttpClient(tmdbKeyHolder).toMockServer(server), TmdbModule.provideTmdbJson())
    val tmdbKey = TmdbApiKeyProvider(tmdbKeyHolder)
    /**
     * The Trakt credentials come from preferencesManager and are shared by the Trakt client, the
     * catalog repository and TraktService.
     */
    private val traktCredentials = TraktModule.provideTraktCredentials(preferencesManager)
    val traktApi = TraktModule.provideTraktApi(
        TraktModule.provideTraktOkHttpClient(traktCredentials, secureTokenStore).toMockServer(server), TraktModule.provideTraktJson(),
    )

    /**
     * One OkHttp client, passed through toMockServer(server), serves all four debrid APIs. Each
     * lazyOf below builds its API from that client only on first use.
     */
    private val debridClient = DebridModule.provideDebridOkHttpClient().toMockServer(server)
    private val debridJson = DebridModule.provideDebridJson()
    /**
     * DebridAuthManager and each debrid client build their own API instance from the same client
     * and Json. All of them are given the one tokenStorage.
     */
    val debridService = DebridService(
        tokenStorage,
        DebridAuthManager(
            lazyOf { DebridModule.provideRealDebridApi(debridClient, debridJson) },
            lazyOf { DebridModule.provideAllDebridApi(debridClient, debridJson) },
            lazyOf { DebridModule.providePremiumizeOAuthApi(debridClient, debridJson) },
            tokenStorage,
        ),
        DebridBudgetManager(),
        lazyOf { RealDebridClient(DebridModule.provideRealDebridApi(debridClient, debridJson), tokenStorage) },
        lazyOf { AllDebridClient(DebridModule.provideAllDebridApi(debridClient, debridJson), tokenStorage) },
        lazyOf { PremiumizeClient(DebridModule.providePremiumizeApi(debridClient, debridJson), tokenStorage) },
        lazyOf { TorBoxClient(DebridModule.provideTorBoxApi(debridClient, debridJson), tokenStorage) },
    )

    /**
     * IdBridge uses the database's bridge DAO together with the shared TMDB API and key.
     */
    val idBridge = IdBridge(db.bridgeDao(), tmdbApi, tmdbKey)
    private val cacheManager = CacheManager(app, json)
    val addonClient = StremioAddonClientImpl(cacheManager, json)
    private val registry = AddonRegistryRepository(app, json)
    private val manifestUpdates = ManifestUpdateManager(addonClient, json)
    /**
     * The one DebridRouter is shared by both scraper engines built below.
     */
    private val debridRouter = DebridRouter(debridService)
    /**
     * The same AIOStreams config builder goes to the AIOStreams provider and to AddonRepository.
     */
    val aiostreamsConfig = AIOStreamsConfigBuilder(app, debridService)
    /**
     * The arguments follow AddonRepository's constructor order. The debrid enricher, the scraper
     * provider and the AIOStreams provider stay unbuilt until something calls get on their Lazy.
     */
    val addonRepository = AddonRepository(
        addonClient, cacheManager, AddonHealthMonitor(addonClient, app), AddonHealthChecker(addonClient),
        TmdbCatalogRepository(tmdbApi, tmdbKey, TmdbGenreRepository()),
        TraktCatalogRepository(traktApi, traktCredentials), preferencesManager, debridService,
        lazyOf { DebridEnricher(debridService) },
        ProviderRegistry(
            EmbeddedEmbedSourceProvider(ScrapeContextResolver(tmdbApi, tmdbKey)),
            lazyOf {
                // This provider is built once, on the first get. It makes its own
                // ScrapeContextResolver, separate from the one given to the embed provider.
                ScraperProvider(
                    StreamScraperEngine(debridRouter),
                    EmbeddedTorrentScraperEngine(
                        ScrapeContextResolver(tmdbApi, tmdbKey), debridRouter, TpbTorrentProvider(), BitSearchTorrentProvider(),
                        NyaaTorrentProvider(), LeetxTorrentProvider(),
                    ),
                )
            },
            lazyOf { AIOStreamsProvider(addonClient, aiostreamsConfig) },
            registry, debridService,
        ),
        registry, UnifiedAddonStore(db.addonDao(), manifestUpdates, registry, json),
        AddonRepositoryImpl(addonClient, AddonPreferences(ProfileDataStoreFactory(app), profileManager, db.addonDao()), app),
        manifestUpdates, idBridge, aiostreamsConfig, app,
    )

    /**
     * One SourceRanker is shared by the details view model, PlayerManager, PlaybackOrchestrator
     * and the player view model.
     */
    val sourceRanker = SourceRanker()
    /**
     * The same scrobbler goes to TraktService and to every PlayerManager built below.
     */
    val traktScrobbler = TraktScrobbler(traktApi)
    /**
     * TraktSyncManager and TraktService both get the watchlist and progress DAOs of the same
     * database.
     */
    val traktService = TraktService(
        traktApi, TraktAuthManager(traktApi, preferencesManager, secureTokenStore), traktScrobbler,
        TraktSyncManager(traktApi, db.watchlistDao(), db.watchProgressDao()), db.watchlistDao(), db.watchProgressDao(), traktCredentials,
    )
    /**
     * The JustWatch client also goes through toMockServer(server).
     */
    val justWatchRepository = JustWatchRepository(
        JustWatchModule.provideJustWatchApi(JustWatchModule.provideJustWatchOkHttpClient().toMockServer(server), JustWatchModule.provideJustWatchJson()),
    )
    val tmdbMetadataService = TmdbMetadataService(tmdbApi, tmdbKey)
    val deviceCaps = DeviceCapabilitiesProvider(app)
    /**
     * TrailerService uses the shared TMDB API and key with a new InAppYouTubeExtractor.
     */
    val trailerService = TrailerService(tmdbApi, tmdbKey, InAppYouTubeExtractor())

    /** Details' view model as the component builds it. */
    fun detailsViewModel() = DetailsViewModel(
        addonRepository, justWatchRepository, sourceRanker, traktService, db.watchlistDao(), db.watchProgressDao(),
        profileManager, preferencesManager, idBridge, tmdbApi, tmdbKey, tmdbMetadataService, deviceCaps, trailerService,
        SavedStateHandle(),
    )

    /** The player's view model as the component builds it. */
    fun playerViewModel(watched: WatchedRepository = WatchedRepository(db.watchedDao(), db.watchProgressDao())): PlayerViewModel {
        // Each call makes a new FallbackEngine and StreamValidator. Within one view model, the
        // same engine goes to PlayerManager and PlayerViewModel, and the same validator goes to
        // the orchestrator and its resolve cache.
        val fallback = FallbackEngine()
        val validator = StreamValidator()
        // watched defaults to a new WatchedRepository on the shared database; a test can pass its
        // own instead.
        return PlayerViewModel(
            PlayerManager(app, sourceRanker, fallback, traktScrobbler, tokenStorage), addonRepository, debridService, sourceRanker,
            fallback, PlaybackOrchestrator(sourceRanker, validator, DebridResolveCache(validator), debridService), traktService,
            db.watchProgressDao(), preferencesManager, deviceCaps, SavedStateHandle(), watched,
        )
    }
}
