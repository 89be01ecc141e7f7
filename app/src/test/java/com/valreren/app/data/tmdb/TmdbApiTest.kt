/*
 * Tests TmdbApi as TmdbModule builds it, with its OkHttp client pointed at MockWebServer. Each
 * test queues replies, then checks the path, query and key the client sent and what was parsed or
 * thrown. The key holder reads the key through ApiSecretsProvider from PreferencesManager. holdKey
 * stores and refreshes held-key before each test. A blank key passed to a call is filled from the
 * holder, while a non-blank key is sent as given.
 */
package com.valreren.app.data.tmdb

import com.valreren.app.testing.toMockServer
import kotlinx.coroutines.runBlocking
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.BuildConfig
import com.valreren.app.core.config.ApiSecretsProvider
import com.valreren.app.data.local.PreferencesManager
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/** TmdbApi as TmdbModule builds it, its key held from the settings, against a local server standing in for TMDB. */
@RunWith(RobolectricTestRunner::class)
class TmdbApiTest {
    private val server = MockWebServer()
    /**
     * The keystore stub must be installed before PreferencesManager is created.
     */
    private val prefs = run {
        AndroidKeyStoreStub.install()
        PreferencesManager(ApplicationProvider.getApplicationContext())
    }
    private val keyHolder = TmdbApiKeyHolder(ApiSecretsProvider(prefs))
    private val api: TmdbApi = TmdbModule.provideTmdbApi(
        TmdbModule.provideTmdbOkHttpClient(keyHolder).toMockServer(server),
        TmdbModule.provideTmdbJson(),
    )

    /**
     * The trailing Unit makes the function return Unit, which JUnit needs for a setup method.
     * Without it, runBlocking would return the result of refresh.
     */
    @Before fun holdKey() = runBlocking {
        prefs.setTmdbApiKey("held-key")
        keyHolder.refresh()
        Unit
    }

    @After fun tearDown() = server.shutdown()

    @Test fun discoverBuildsPathQueryAndKeyAndMapsResults() = runBlocking {
        server.enqueue(MockResponse().setBody(
            """{"page":2,"total_pages":9,"results":[{"id":550,"title":"Fight Club","poster_path":"/p.jpg",
               "release_date":"1999-10-15","vote_average":8.4,"genre_ids":[18]},{"id":13,"name":null}]}""",
        ))
        // The explicit non-blank key is sent unchanged. watch_region was not given, so it is left
        // off the query.
        val page = api.discoverMovies("user-key", genre = "28", sortBy = "vote_average.desc", page = 2, voteCountGte = 50)

        val request = server.takeRequest()
        assertEquals("api.themoviedb.org", request.getHeader("X-Original-Host"))
        assertEquals("/3/discover/movie", request.requestUrl!!.encodedPath)
        val url = request.requestUrl!!
        assertEquals("user-key", url.queryParameter("api_key"))
        assertEquals("28", url.queryParameter("with_genres"))
        assertEquals("vote_average.desc", url.queryParameter("sort_by"))
        assertEquals("2", url.queryParameter("page"))
        assertEquals("50", url.queryParameter("vote_count.gte"))
        assertNull(url.queryParameter("watch_region"))
        assertEquals(9, page.totalPages)
        // The second result has a null name and still parses, with only its id set.
        assertEquals(listOf(550, 13), page.results.map { it.id })
        assertEquals("Fight Club", page.results[0].title)
        assertEquals("1999-10-15", page.results[0].releaseDate)
        assertEquals(8.4, page.results[0].voteAverage!!, 0.0)
    }

    @Test fun heldKeyFillsABlankKeyAndVideosMap() = runBlocking {
        server.enqueue(MockResponse().setBody(
            """{"id":550,"results":[{"key":"SUXWAEX2jlg","site":"YouTube","type":"Trailer","official":true,
               "published_at":"2014-06-02","iso_639_1":"en","size":1080},{"key":"x","site":"Vimeo","type":"Clip"}]}""",
        ))
        // Passing an empty key lets the held key be sent. Exactly one api_key value is expected,
        // so the blank key is replaced rather than joined by a second one.
        val videos = api.getMovieVideos(550, "").results

        val url = server.takeRequest().requestUrl!!
        assertEquals("/3/movie/550/videos", url.encodedPath)
        assertEquals(listOf("held-key"), url.queryParameterValues("api_key"))
        // Only the YouTube entry gets a watch URL built from its key. The official trailer counts
        // as the best trailer.
        assertEquals("https://www.youtube.com/watch?v=SUXWAEX2jlg", videos[0].youtubeUrl)
        assertTrue(videos[0].isBestTrailer)
        assertNull(videos[1].youtubeUrl)
    }

    @Test fun rateLimitRetriesAfter429ThenGivesUp() = runBlocking {
        // A Retry-After of 0 makes the retry immediate. The first call takes two requests: a 429
        // and then the success. The second call meets three 429s and throws, so the request count
        // goes from 2 to 5. The client therefore makes at most three attempts before the 429
        // surfaces as HttpException.
        server.enqueue(MockResponse().setResponseCode(429).setHeader("Retry-After", "0"))
        server.enqueue(MockResponse().setBody("""{"movie_results":[],"tv_results":[{"id":1399}]}"""))
        assertEquals(1399, api.findByExternalId("tt0944947", "imdb_id", "k").tvResults.single().id)
        // takeRequest returns the first, rejected request. Its path shows external_source before
        // the explicit key.
        assertEquals("/3/find/tt0944947?external_source=imdb_id&api_key=k", server.takeRequest().path)
        assertEquals(2, server.requestCount)

        repeat(3) { server.enqueue(MockResponse().setResponseCode(429).setHeader("Retry-After", "0")) }
        val error = runCatching { api.getTvExternalIds(1399, "k") }.exceptionOrNull()
        assertEquals(429, (error as HttpException).code())
        assertEquals(5, server.requestCount)
    }

    @Test fun userKeyWinsOverBuildConfigUntilCleared() = runBlocking {
        // Surrounding spaces are trimmed from the stored key. Once that key is cleared, refresh
        // falls back to BuildConfig.TMDB_API_KEY.
        prefs.setTmdbApiKey("  user-key ")
        assertEquals("user-key", keyHolder.refresh())
        prefs.setTmdbApiKey(null)
        assertEquals(BuildConfig.TMDB_API_KEY, keyHolder.refresh())
    }

    @Test fun refusedKeyIsDroppedAndReported() = runBlocking {
        // A 401 on the held key clears it, so peek returns null, and lastErrorMessage names the
        // status.
        server.enqueue(MockResponse().setResponseCode(401))
        val error = runCatching { api.getPopularMovies("") }.exceptionOrNull()
        assertEquals(401, (error as HttpException).code())
        assertNull(keyHolder.peek())
        assertTrue(TmdbHttpErrorInterceptor.lastErrorMessage!!.contains("401"))
    }
}
