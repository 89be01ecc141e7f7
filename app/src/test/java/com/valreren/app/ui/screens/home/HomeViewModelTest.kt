/*
 * Builds HomeViewModel by hand from real repositories over an in-memory Room database and a
 * MockWebServer that answers TMDB paths, then checks the rows it publishes. The homeViewModel
 * helper installs the dispatcher and wires the TMDB, Trakt, addon, debrid and profile layers. It
 * also seeds one continue-watching entry and returns the view model. awaitRows then pumps the main
 * looper until a state predicate holds. Two @Volatile flags are read by the dispatcher and flipped
 * by tests, to fail the airing-today row or to add a horror title. The tests cover row order and
 * retry, kids filtering, live continue-watching updates, and TV channel publishing. They also
 * cover catalog-manager and row-editor choices and switching the catalog source.
 */
package com.valreren.app.ui.screens.home

import android.app.Application
import android.media.tv.TvContract
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.androidtv.AndroidTvChannelManager
import com.valreren.app.core.androidtv.AndroidTvChannelSyncService
import com.valreren.app.core.androidtv.TvChannelPreferences
import com.valreren.app.core.config.ApiSecretsProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.AIOStreamsConfigBuilder
import com.valreren.app.data.addon.AddonHealthChecker
import com.valreren.app.data.addon.AddonHealthMonitor
import com.valreren.app.data.addon.AddonModule
import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.addon.CacheManager
import com.valreren.app.data.addon.CatalogEntry
import com.valreren.app.data.addon.DebridEnricher
import com.valreren.app.data.addon.ManifestUpdateManager
import com.valreren.app.data.addon.StremioAddonClientImpl
import com.valreren.app.data.addon.UnifiedAddonStore
import com.valreren.app.data.catalog.TraktCatalogRepository
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridBudgetManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.local.AddonPreferences
import com.valreren.app.data.local.ContinueWatchingEnrichmentCache
import com.valreren.app.data.local.IdBridge
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.local.entity.ProfileEntity
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.provider.ProviderRegistry
import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider
import com.valreren.app.data.recommendations.ProgramBuilder
import com.valreren.app.data.recommendations.TvRecommendationManager
import com.valreren.app.data.repository.AddonRepositoryImpl
import com.valreren.app.data.scraper.embedded.ScrapeContextResolver
import com.valreren.app.data.tmdb.TmdbApiKeyHolder
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.data.tmdb.TmdbGenreRepository
import com.valreren.app.data.tmdb.TmdbModule
import com.valreren.app.data.trailer.InAppYouTubeExtractor
import com.valreren.app.data.trailer.TrailerService
import com.valreren.app.data.trakt.TraktAuthManager
import com.valreren.app.data.trakt.TraktModule
import com.valreren.app.data.trakt.TraktScrobbler
import com.valreren.app.data.trakt.TraktService
import com.valreren.app.data.trakt.TraktSyncManager
import com.valreren.app.ui.screens.addons.CatalogOrderViewModel
import com.valreren.app.ui.screens.catalog.CatalogManagerViewModel
import com.valreren.app.ui.screens.settings.TmdbSettingsViewModel
import com.valreren.app.ui.screens.tvshows.TvShowsViewModel_Factory
import com.valreren.app.domain.model.AddonCatalogDef
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.AddonResource
import com.valreren.app.domain.model.CatalogSource
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.toMockServer
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import com.valreren.stubs.tvprovider.TvProviderStandIn
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** HomeViewModel over the real repositories, wired as the Dagger component wires them, against a stand-in TMDB. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelTest {
    private val server = MockWebServer()
    @Volatile private var airingTodayFails = true
    /** Each TMDB page also lists a horror title. */
    @Volatile private var withHorror = false

    @After fun tearDown() = server.shutdown()

    private lateinit var db: ValrerenDatabase
    private lateinit var tmdb: TmdbCatalogRepository
    private lateinit var addons: AddonRepository
    private lateinit var prefs: PreferencesManager

    /**
     * Every page has one result with the given id and genre 35. With withHorror set, a second
     * result named Fright is appended with id + 1000 and genres 27 and 9648. For id 30 the ids are
     * 30 and 1030.
     */
    private fun page(id: Int) = """{"page":1,"total_pages":1,"results":[{"id":$id,"title":"T$id","name":"T$id","genre_ids":[35]}""" +
        (if (withHorror) """,{"id":${id + 1000},"title":"Fright","name":"Fright","genre_ids":[27,9648]}""" else "") + "]}"

    private fun homeViewModel(
        addonList: List<AddonInstance> = listOf(AddonInstance(id = "local", manifestUrl = "https://addon.invalid/manifest.json")),
        kids: Boolean = false,
    ): HomeViewModel {
        // Installed before any client is built from this server. It answers paths under /3/ with a
        // page and anything else, including any Trakt request sent here, with 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/3/tv/airing_today") && airingTodayFails -> MockResponse().setResponseCode(503)
                // The request path's length is used as the result id, so requests whose paths
                // differ in length get items with different ids.
                request.path!!.startsWith("/3/") -> MockResponse().setBody(page(request.path!!.length))
                else -> MockResponse().setResponseCode(404)
            }
        }
        // Installed before the preferences and SecureTokenStore below are constructed.
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Application>()
        // allowMainThreadQueries lets the runBlocking DAO calls below run on the test's thread.
        db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).allowMainThreadQueries().build()
        prefs = PreferencesManager(context)
        // The key is stored before TmdbApiKeyHolder is created over ApiSecretsProvider, so the
        // TMDB calls have a key to send.
        runBlocking { prefs.setTmdbApiKey("test-key") }
        val keyHolder = TmdbApiKeyHolder(ApiSecretsProvider(prefs))
        val keyProvider = TmdbApiKeyProvider(keyHolder)
        // toMockServer points the client built by TmdbModule at this server; Trakt's client below
        // is redirected the same way.
        val tmdbApi = TmdbModule.provideTmdbApi(
            TmdbModule.provideTmdbOkHttpClient(keyHolder).toMockServer(server), TmdbModule.provideTmdbJson())
        tmdb = TmdbCatalogRepository(tmdbApi, keyProvider, TmdbGenreRepository())
        val secure = SecureTokenStore(context)
        val credentials = TraktModule.TraktCredentials("", "")
        val traktApi = TraktModule.provideTraktApi(
            TraktModule.provideTraktOkHttpClient(credentials, secure).toMockServer(server), TraktModule.provideTraktJson())
        val json = AddonModule.provideJson()
        val cache = CacheManager(context, json)
        val client = StremioAddonClientImpl(cache, json)
        val tokens = DebridTokenStorage(secure)
        // Each lambda that calls error("unused") throws IllegalStateException if invoked, so these
        // providers must stay untouched by everything the tests exercise.
        val debrid = DebridService(tokens, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, tokens),
            DebridBudgetManager(), { error("unused") }, { error("unused") }, { error("unused") }, { error("unused") })
        val registry = AddonRegistryRepository(context, json)
        val manifests = ManifestUpdateManager(client, json)
        val profiles = ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), prefs, context)
        val traktCatalog = TraktCatalogRepository(traktApi, credentials)
        addons = AddonRepository(
            client, cache, AddonHealthMonitor(client, context), AddonHealthChecker(client), tmdb, traktCatalog, prefs, debrid,
            { DebridEnricher(debrid) },
            ProviderRegistry(EmbeddedEmbedSourceProvider(ScrapeContextResolver(tmdbApi, keyProvider)), { error("unused") }, { error("unused") }, registry, debrid),
            registry, UnifiedAddonStore(db.addonDao(), manifests, registry, json),
            AddonRepositoryImpl(client, AddonPreferences(ProfileDataStoreFactory(context), profiles, db.addonDao()), context),
            manifests, IdBridge(db.bridgeDao(), tmdbApi, keyProvider), AIOStreamsConfigBuilder(context, debrid), context,
        )
        // An addon list is already loaded (by default with no catalogs), so Home does not initialise the addons.
        addons._addons.value = addonList
        // Kids mode inserts profile 2 flagged as a kids profile and activates it. The wait that
        // follows makes sure the seeded progress is written under that profile.
        if (kids) runBlocking { db.profileDao().insert(ProfileEntity(id = 2, name = "Kid", isKidsProfile = true)); profiles.setActiveProfile(2) }
        // For a non-kids run the predicate is already true, so the wait returns at once.
        awaitMain { !kids || profiles.activeProfileId.value == 2 }
        val profileId = profiles.activeProfileId.value
        runBlocking {
            // Seven at 60 of 600 seconds (10 percent) is the entry the continue_watching row and
            // the TV channel test expect.
            db.watchProgressDao().insertOrUpdate(WatchProgress(profileId = profileId, mediaId = "tmdb:7", mediaType = "movie",
                title = "Seven", progressSeconds = 60, durationSeconds = 600, progressPercent = 0.1f))
        }
        val trakt = TraktService(traktApi, TraktAuthManager(traktApi, prefs, secure), TraktScrobbler(traktApi),
            TraktSyncManager(traktApi, db.watchlistDao(), db.watchProgressDao()), db.watchlistDao(), db.watchProgressDao(), credentials)
        val channelSync = AndroidTvChannelSyncService(context, AndroidTvChannelManager(context, TvChannelPreferences(context)),
            ContinueWatchingEnrichmentCache(context, prefs, profiles), TvRecommendationManager(context, ProgramBuilder(context)))
        // newInstance takes its arguments in HomeViewModel's constructor order. An empty
        // SavedStateHandle means there is no restored state.
        return HomeViewModel_Factory.newInstance(addons, tmdb, traktCatalog, trakt, db.watchProgressDao(), db.profileDao(),
            db.watchedDao(), db.catalogPreferenceDao(), prefs, profiles, TrailerService(tmdbApi, keyProvider, InAppYouTubeExtractor()), channelSync, context, SavedStateHandle())
    }

    /**
     * Polls with its own 20-second deadline. Each turn runs pending main-looper tasks so
     * main-dispatcher coroutines advance, then sleeps 20 ms so server responses can arrive. On
     * timeout it returns the current state without failing, leaving the assertions to report the
     * mismatch.
     */
    private fun HomeViewModel.awaitRows(done: (HomeUiState) -> Boolean): HomeUiState {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done(uiState.value) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return uiState.value
    }

    @Test fun buildsHeroPriorityAndCatalogRowsAndRetriesTheFailedRow() {
        val vm = homeViewModel()
        // Rows fill independently, so the wait needs the whole load finished and no catalog row
        // still loading.
        val state = vm.awaitRows { s -> !s.isLoading && s.catalogRows.isNotEmpty() && s.catalogRows.none { it.isLoading } }

        // Only the seeded progress entry exists yet, so continue watching holds just Seven.
        assertEquals(listOf("Seven"), state.priorityRows.single { it.id == "continue_watching" }.items.map { it.name })
        assertEquals(1, state.heroItems.size)
        // Rows keep HOME_CATALOGS order even though one of them failed.
        assertEquals(TmdbCatalogRepository.HOME_CATALOGS.map { it.rowId }, state.catalogRows.map { it.row.id })
        // Only new_episodes_today fails, because only its airing_today request is answered with
        // 503.
        val failed = state.catalogRows.single { it.error != null }
        assertEquals("new_episodes_today", failed.row.id)
        // withHorror is off, so each page has a single result and the row has one item.
        assertEquals(1, state.catalogRows.first { it.row.id == "popular_movies" }.row.items.size)

        // Clearing the flag lets the retried request get a page instead of a 503.
        airingTodayFails = false
        vm.onIntent(HomeIntent.RetryRow("new_episodes_today"))
        val retried = vm.awaitRows { s -> s.catalogRows.single { it.row.id == "new_episodes_today" }.row.items.isNotEmpty() }
            .catalogRows.single { it.row.id == "new_episodes_today" }
        assertNull(retried.error)
        // The retried row now carries the one result from its page.
        assertNotNull(retried.row.items.single().id)
    }

    @Test fun aKidsProfileIsShownNoHorrorFromTmdbListsOnHome() {
        // Set before the view model is built, so every page of the first load already contains
        // Fright.
        withHorror = true
        val state = homeViewModel(kids = true).awaitRows { s -> !s.isLoading && s.catalogRows.isNotEmpty() && s.catalogRows.none { it.isLoading } }
        // the list entries' genre ids are named, and the kids filter drops the horror title from every row
        assertEquals(listOf(listOf("Comedy")), state.catalogRows.first { it.row.id == "popular_movies" }.row.items.map { it.genres })
        // Checked across every row, not only popular_movies.
        assertTrue(state.catalogRows.flatMap { it.row.items }.none { it.name == "Fright" })
    }

    @Test fun progressSavedAfterHomeLoadedShowsInContinueWatching() {
        val vm = homeViewModel()
        // The first load finishes before the insert, so the test shows that later progress writes
        // still reach the row.
        vm.awaitRows { !it.isLoading }
        runBlocking {
            // The state's profileId is used so the new entry belongs to the profile Home is
            // showing.
            db.watchProgressDao().insertOrUpdate(WatchProgress(profileId = vm.uiState.value.profileId, mediaId = "tmdb:8", mediaType = "movie",
                title = "Eight", progressSeconds = 90, durationSeconds = 600, progressPercent = 0.15f))
        }
        // The wait targets Eight, and Seven from setup must remain, so the row ends with both.
        val row = vm.awaitRows { s -> s.priorityRows.any { r -> r.items.any { it.name == "Eight" } } }.priorityRows.single { it.id == "continue_watching" }
        assertEquals(setOf("Seven", "Eight"), row.items.map { it.name }.toSet())
    }

    @Test fun continueWatchingIsPublishedToTheTvHomeScreenChannelAndWatchNext() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Installs a provider for the TvContract URIs so that rows inserted by the sync service
        // can be queried back.
        TvProviderStandIn.install(context)
        homeViewModel().awaitRows { !it.isLoading }
        // Reads one column from every row of a URI; c.count sizes the list, and each element
        // advances the cursor once before reading.
        fun titles(uri: android.net.Uri, column: String) =
            context.contentResolver.query(uri, arrayOf(column), null, null, null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        // published once the sync service's debounce has passed; a later sync deletes and re-inserts the rows, so read them together
        var published = emptyList<List<String>>()
        // The lambda both reads and decides, so published keeps the last snapshot taken when the
        // wait stops.
        awaitMain(5_000) {
            published = listOf(titles(TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_DISPLAY_NAME),
                titles(TvContract.PreviewPrograms.CONTENT_URI, TvContract.PreviewPrograms.COLUMN_TITLE),
                titles(TvContract.WatchNextPrograms.CONTENT_URI, TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS))
            published.all { it.isNotEmpty() }
        }

        // One channel, one preview program Seven, and a Watch Next position of 60000 ms from the
        // seeded 60 seconds.
        assertEquals(listOf(listOf("Continue Watching"), listOf("Seven"), listOf("60000")), published)
    }

    @Test fun catalogManagerChoicesAreFollowedByHomeAndThePages() {
        val home = homeViewModel()
        home.awaitRows { !it.isLoading && it.catalogRows.isNotEmpty() }
        // The shows page shares tmdb, addons and the DAOs with Home, so both read the same catalog
        // preferences.
        val shows = TvShowsViewModel_Factory.newInstance(tmdb, addons, db.profileDao(), prefs, db.watchedDao(), db.catalogPreferenceDao())
        // trending_day_tv must show first, so that its later absence can only come from the
        // toggle.
        awaitMain { shows.uiState.value.rows.any { it.id == "trending_day_tv" } }
        val manager = CatalogManagerViewModel(tmdb, db.catalogPreferenceDao())
        awaitMain { !manager.uiState.value.isLoading }
        val catalogs = manager.uiState.value.catalogsByCategory
        // Four changes follow: popular_movies disabled, popular_shows taken off Home, top_rated
        // put on Home, and trending_day_tv disabled. Each yields one override, hence the wait for
        // four.
        manager.toggleCatalog(catalogs.getValue("Home").first { it.id == "popular_movies" })
        manager.toggleShowInHome(catalogs.getValue("Home").first { it.id == "popular_shows" })
        manager.toggleShowInHome(catalogs.getValue("Movies").first { it.id == "top_rated" })
        manager.toggleCatalog(catalogs.getValue("Shows").first { it.id == "trending_day_tv" })
        awaitMain { manager.uiState.value.overrides.size == 4 }

        // LoadHome rebuilds the rows; the wait keys on popular_movies having left.
        home.onIntent(HomeIntent.LoadHome)
        val rows = home.awaitRows { s -> !s.isLoading && s.catalogRows.none { it.row.id == "popular_movies" } }.catalogRows
        // Expected order is HOME_CATALOGS without the two dropped rows, with top_rated appended at
        // the end.
        assertEquals(TmdbCatalogRepository.HOME_CATALOGS.map { it.rowId } - setOf("popular_movies", "popular_shows") + "top_rated",
            rows.map { it.row.id })
        // refresh makes the shows page drop the disabled trending_day_tv.
        shows.refresh()
        awaitMain { !shows.uiState.value.isLoading && shows.uiState.value.rows.none { it.id == "trending_day_tv" } }
    }

    /** Two catalog addons, Cinemeta and another, each with a movie and a series catalog. */
    private val catalogAddons = listOf("cinemeta", "other").map { id ->
        AddonInstance(id = id, manifestUrl = "https://$id.invalid/manifest.json", manifest = AddonManifest(id, "1", id,
            resources = listOf(AddonResource("catalog")), catalogs = listOf(AddonCatalogDef("movie", "top"), AddonCatalogDef("series", "top"))))
    }

    @Test fun homeRowsEditorOrderAndToggleReachHome() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The editor writes through PreferencesManager on the application context, which the home
        // view model built later also reads.
        val order = CatalogOrderViewModel(PreferencesManager(context))
        // Keys are addonId::type::catalogId, the same strings passed to moveDown and
        // toggleCatalogEnabled.
        order.setCatalogs(catalogAddons.flatMap { addon ->
            addon.manifest!!.catalogs.map { CatalogEntry("${addon.id}::${it.type}::${it.id}", "${addon.id}::${it.type}::${it.id}",
                it.id, addon.id, addon.id, it.type, it.id) }
        })
        awaitMain { order.uiState.value.items.size == 4 }
        // Moving cinemeta's movie catalog down puts its series catalog first, and disabling
        // other's series catalog sends it last, marked disabled.
        order.moveDown("cinemeta::movie::top")
        order.toggleCatalogEnabled("other::series::top")
        awaitMain { order.uiState.value.items.let { it.firstOrNull()?.key == "cinemeta::series::top" && it.last().isDisabled } }

        val home = homeViewModel(catalogAddons).awaitRows { !it.isLoading && it.catalogRows.isNotEmpty() }
        // Home row ids take the form addon_<addonId>_<type>_<catalogId>. The edited order holds,
        // and the disabled catalog has no row.
        assertEquals(listOf("addon_cinemeta_series_top", "addon_cinemeta_movie_top", "addon_other_movie_top"),
            home.catalogRows.map { it.row.id }.filter { it.startsWith("addon_") })
    }

    @Test fun aCatalogThatNeedsASearchTermIsNoHomeRow() {
        // The first catalog lists search and skip as optional extras, while the second marks
        // search as required.
        val manifest = AddonModule.provideJson().decodeFromString(AddonManifest.serializer(), """{"id":"other","version":"1","name":"other",
            "resources":["catalog"],"catalogs":[{"type":"movie","id":"top","extra":[{"name":"search"},{"name":"skip"}]},
            {"type":"movie","id":"search","name":"Search","extra":[{"name":"search","isRequired":true}]}]}""")
        val home = homeViewModel(listOf(AddonInstance(id = "other", manifestUrl = "https://other.invalid/manifest.json", manifest = manifest)))
            .awaitRows { !it.isLoading && it.catalogRows.isNotEmpty() }
        // Only top becomes a row: a required search term excludes a catalog, but optional extras
        // do not.
        assertEquals(listOf("addon_other_movie_top"), home.catalogRows.map { it.row.id }.filter { it.startsWith("addon_") })
    }

    @Test fun cinemetaSourceShowsCinemetaRowsAndTmdbSourceItsOwnAgain() {
        // Needed here as well because the settings view model is created before homeViewModel
        // installs the stub.
        AndroidKeyStoreStub.install()
        val context = ApplicationProvider.getApplicationContext<Application>()
        val prefs = PreferencesManager(context)
        val settings = TmdbSettingsViewModel(prefs, ApiSecretsProvider(prefs), TmdbApiKeyHolder(ApiSecretsProvider(prefs)))
        // The choice is stored in preferences on the application context, so a home view model
        // built afterwards sees it.
        settings.setCatalogSource(CatalogSource.CINEMETA)
        awaitMain { settings.state.value.catalogSource == CatalogSource.CINEMETA }
        val cinemeta = homeViewModel(catalogAddons).awaitRows { !it.isLoading && it.catalogRows.isNotEmpty() }
        // With CINEMETA, the rows are exactly the cinemeta addon's two catalogs: no TMDB rows and
        // none from other.
        assertEquals(setOf("addon_cinemeta_movie_top", "addon_cinemeta_series_top"), cinemeta.catalogRows.map { it.row.id }.toSet())

        settings.setCatalogSource(CatalogSource.TMDB_NATIVE)
        awaitMain { settings.state.value.catalogSource == CatalogSource.TMDB_NATIVE }
        val tmdb = homeViewModel(catalogAddons).awaitRows { !it.isLoading && it.catalogRows.isNotEmpty() }
        val native = TmdbCatalogRepository.HOME_CATALOGS.map { it.rowId }
        // With TMDB_NATIVE, the native rows lead in HOME_CATALOGS order, and other's movie catalog
        // still appears after them.
        assertEquals(native, tmdb.catalogRows.map { it.row.id }.take(native.size))
        assertTrue("addon_other_movie_top" in tmdb.catalogRows.map { it.row.id })
    }
}
