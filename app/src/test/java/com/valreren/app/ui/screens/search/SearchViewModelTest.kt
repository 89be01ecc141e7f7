/*
 * Drives SearchViewModel against a real AddonRepository and TMDB catalog whose HTTP traffic is
 * answered by an in-process MockWebServer. It checks the debounce, the minimum query length,
 * result filtering, tabs and the recent-search list. The server's dispatcher builds search results
 * from the query it receives and logs each query in queries, so the test can count requests; any
 * other path returns one trending movie. viewModel assembles the full object graph and passes
 * error("unused") lambdas for dependencies this flow must not reach, so touching one fails the
 * test. settle suspends on uiState until a predicate holds.
 */
package com.valreren.app.ui.screens.search

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.core.profile.ProfileManager
import com.valreren.app.data.addon.AddonHealthChecker
import com.valreren.app.data.addon.AddonHealthMonitor
import com.valreren.app.data.addon.AddonRegistryRepository
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.repository.AddonRepositoryImpl
import com.valreren.app.data.addon.CacheManager
import com.valreren.app.data.addon.ManifestUpdateManager
import com.valreren.app.data.addon.StremioAddonClientImpl
import com.valreren.app.data.addon.UnifiedAddonStore
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.data.debrid.DebridBudgetManager
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.debrid.DebridTokenStorage
import com.valreren.app.data.local.AddonPreferences
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.ProfileDataStoreFactory
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.data.local.ValrerenDatabase
import com.valreren.app.data.provider.ProviderRegistry
import com.valreren.app.data.tmdb.TmdbApi
import com.valreren.app.data.tmdb.TmdbApiKeyHolder
import com.valreren.app.data.tmdb.TmdbApiKeyProvider
import com.valreren.app.data.tmdb.TmdbAuthInterceptor
import com.valreren.app.data.tmdb.TmdbCatalogRepository
import com.valreren.app.data.tmdb.TmdbGenreRepository
import com.valreren.app.data.trakt.TraktApi
import com.valreren.app.data.catalog.TraktCatalogRepository
import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider
import com.valreren.app.data.scraper.embedded.ScrapeContextResolver
import com.valreren.app.data.trakt.TraktModule
import com.valreren.app.core.config.ApiSecretsProvider
import com.valreren.app.data.local.IdBridge
import com.valreren.app.data.addon.AIOStreamsConfigBuilder
import com.valreren.app.testing.toMockServer
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/** Search through the real AddonRepository and TMDB catalog, a local server answering for TMDB. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every search query the server saw, in arrival order; the dispatcher appends from server
     * threads while the test reads from its own, so both sides lock on the list.
     */
    private val queries = mutableListOf<String>()
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val url = request.requestUrl!!
                // For the query "dune" the search branch returns "dune one" (movie, 8.1, 2015),
                // "dune two" (tv, 6.5, no date), "dune three" (movie, 9.0, 2021) and a person; the
                // filter and tab checks depend on these values.
                val results = when (url.encodedPath) {
                    "/3/search/multi" -> {
                        val q = url.queryParameter("query")!!
                        synchronized(queries) { queries += q }
                        """{"id":1,"title":"$q one","media_type":"movie","vote_average":8.1,"release_date":"2015-05-01"},{"id":2,"name":"$q two","media_type":"tv","vote_average":6.5},{"id":4,"title":"$q three","media_type":"movie","vote_average":9.0,"release_date":"2021-05-01"},{"id":3,"name":"someone","media_type":"person"}"""
                    }
                    else -> """{"id":9,"title":"Trending","media_type":"movie"}"""
                }
                // Wraps the items in a single-page envelope, page 1 of 1.
                return MockResponse().setHeader("Content-Type", "application/json").setBody("""{"page":1,"total_pages":1,"results":[$results]}""")
            }
        }
        // Started inside apply so the server is listening before viewModel points the TMDB client
        // at it.
        start()
    }

    @After fun tearDown() {
        // Undoes the setMain done in the test body so later tests get the normal Main dispatcher.
        Dispatchers.resetMain()
        server.shutdown()
    }

    private fun viewModel(db: ValrerenDatabase, prefs: PreferencesManager): SearchViewModel {
        // Lenient decoding with unknown keys ignored lets the server's partial JSON objects parse.
        val json = Json { ignoreUnknownKeys = true; isLenient = true; coerceInputValues = true; encodeDefaults = true }
        val keys = TmdbApiKeyProvider(TmdbApiKeyHolder(ApiSecretsProvider(prefs)))
        // The real TMDB base URL is kept, but the client goes through toMockServer(server) and the
        // interceptor supplies the key "k", so the requests land on the local dispatcher.
        val tmdbApi = Retrofit.Builder().baseUrl("https://api.themoviedb.org/")
            .client(OkHttpClient.Builder().addInterceptor(TmdbAuthInterceptor { "k" }).build().toMockServer(server))
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build().create(TmdbApi::class.java)
        val traktApi = Retrofit.Builder().baseUrl("https://api.trakt.tv/").build().create(TraktApi::class.java)
        val cache = CacheManager(context, json)
        val client = StremioAddonClientImpl(cache, json)
        val tokens = DebridTokenStorage(SecureTokenStore(context))
        // Debrid collaborators that should never run here throw on first use, so an unexpected
        // call shows up as a failure.
        val debrid = DebridService(
            tokens, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, tokens),
            DebridBudgetManager(), { error("unused") }, { error("unused") }, { error("unused") }, { error("unused") },
        )
        val registry = AddonRegistryRepository(context, json)
        val manifests = ManifestUpdateManager(client, json)
        val profiles = ProfileManager(db.profileDao(), ProfileDataStoreFactory(context), prefs, context)
        val repository = AddonRepository(
            client, cache, AddonHealthMonitor(client, context), AddonHealthChecker(client),
            TmdbCatalogRepository(tmdbApi, keys, TmdbGenreRepository()),
            TraktCatalogRepository(traktApi, TraktModule.TraktCredentials("", "")),
            prefs, debrid, { error("unused") }, ProviderRegistry(EmbeddedEmbedSourceProvider(ScrapeContextResolver(tmdbApi, keys)), { error("unused") }, { error("unused") }, registry, debrid), registry,
            UnifiedAddonStore(db.addonDao(), manifests, registry, json),
            AddonRepositoryImpl(client, AddonPreferences(ProfileDataStoreFactory(context), profiles, db.addonDao()), context),
            manifests, IdBridge(db.bridgeDao(), tmdbApi, keys), AIOStreamsConfigBuilder(context, debrid), context,
        )
        // Its initial load supplies the trending items and saved recent searches that the test
        // waits for first.
        return SearchViewModel(repository, db.profileDao(), prefs)
    }

    /**
     * Returns the first uiState value that matches done; if none arrives within 10 seconds,
     * withTimeout throws and the test fails instead of hanging.
     */
    private suspend fun SearchViewModel.settle(done: (SearchUiState) -> Boolean) =
        withTimeout(10_000) { uiState.first { done(it) } }

    @Test
    fun queryFiltersAndRecentSearches() = runBlocking {
        // Unconfined Main runs view-model coroutines at once on the calling thread, so state
        // follows each call without a looper to pump.
        Dispatchers.setMain(Dispatchers.Unconfined)
        // The keystore stub must be in place before SecureTokenStore is created inside viewModel.
        AndroidKeyStoreStub.install()
        val db = Room.inMemoryDatabaseBuilder(context, ValrerenDatabase::class.java).build()
        val prefs = PreferencesManager(context)
        prefs.setTmdbApiKey("k")
        // "Dune" is capitalised on purpose: the later search for "dune" must replace it regardless
        // of case.
        prefs.setRecentSearches(listOf("b", "Dune"))
        val vm = viewModel(db, prefs)
        // Trending comes from the server's non-search branch; waiting for it and for the history
        // keeps the initial load from racing the typed query.
        vm.settle { it.trendingItems.isNotEmpty() && it.recentSearches.isNotEmpty() }

        // one character is too short to search; typing on within the debounce sends one request
        vm.onKeyPress('d')
        // After 'd' alone the query is one character and is not sent; the next keys arrive within
        // the debounce window, so only the final text goes out.
        vm.onKeyPress('u')
        vm.onKeyPress('n')
        vm.onKeyPress('e')
        var state = vm.settle { it.results.isNotEmpty() && !it.isLoading }
        // A single logged query shows that neither "d", "du" nor "dun" was sent.
        assertEquals(listOf("dune"), synchronized(queries) { queries.toList() })
        // people are left out of the results
        assertEquals(listOf("dune one", "dune two", "dune three"), state.results.map { it.name })
        // the query moves to the front, replacing "Dune" whatever its case
        state = vm.settle { it.recentSearches.first() == "dune" }
        // ["b", "Dune"] becomes ["dune", "b"]: the new query goes first and the old case variant
        // is dropped rather than kept as a duplicate.
        assertEquals(listOf("dune", "b"), state.recentSearches)
        // The same list is written back to preferences, not only held in state.
        assertEquals(listOf("dune", "b"), prefs.recentSearches.first())

        // applying filters closes the sheet and searches again, keeping what the rating and year allow; clearing resets them
        vm.onToggleFilters()
        // With Y2010S and a minimum of 7, "dune one" (2015, 8.1) passes, "dune two" fails on 6.5,
        // and "dune three" falls outside the decade with 2021.
        vm.onFilterChanged(SearchFilters(year = YearFilter.Y2010S, minRating = 7))
        vm.onApplyFilters()
        // The sheet closes synchronously on apply, before any result comes back.
        assertFalse(vm.uiState.value.showFilters)
        vm.settle { it.results.map { r -> r.name } == listOf("dune one") }
        // Exactly one extra request: applying the filters searched again instead of only filtering
        // the list already held.
        assertEquals(2, synchronized(queries) { queries.size })
        vm.onClearFilters()
        assertEquals(SearchFilters(), vm.uiState.value.filters)
        // a tab keeps the results of its own type
        vm.onTabSelected(SearchTab.SHOWS)
        // With the filters cleared, the SHOWS tab leaves only the tv item from the same results.
        vm.settle { it.results.map { r -> r.name } == listOf("dune two") }
        vm.onTabSelected(SearchTab.ALL)

        // with search history off nothing is remembered
        prefs.setSearchHistoryEnabled(false)
        // History is switched off before the next query, so the voice search below must not change
        // the stored list.
        vm.clearSearch()
        assertTrue(vm.uiState.value.results.isEmpty())
        // A voice result runs a search the same way typed input does.
        vm.onVoiceResult("alien")
        vm.settle { it.results.any { r -> r.name == "alien one" } }
        // Still ["dune", "b"], untouched by the "alien" search.
        assertEquals(listOf("dune", "b"), prefs.recentSearches.first())
    }
}
