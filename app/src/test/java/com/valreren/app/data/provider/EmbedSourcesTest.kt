/*
 * Builds embed-page streams with EmbeddedEmbedSourceProvider. Its ScrapeContextResolver looks
 * titles up through the TMDB client, which AppGraph wires to a MockWebServer that answers three
 * fixed paths. A non-blank key is stored when the graph is created, so every lookup carries one.
 */
package com.valreren.app.data.provider

import com.valreren.app.data.provider.embed.EmbeddedEmbedSourceProvider
import com.valreren.app.data.scraper.embedded.ScrapeContextResolver
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The free embed sources for a movie known by its IMDb id (its TMDB id looked up, each embed page built from one of them) and for an episode known by its TMDB id. */
@RunWith(RobolectricTestRunner::class)
class EmbedSourcesTest {
    private val server = mockServer(mapOf(
        "/3/find/tt9100101" to jsonResponse("""{"movie_results":[{"id":101,"title":"The Lantern Keeper"}]}"""),
        "/3/movie/101" to jsonResponse("""{"id":101,"title":"The Lantern Keeper","release_date":"2016-04-08"}"""),
        "/3/tv/202" to jsonResponse("""{"id":202,"name":"Glass Coast","first_air_date":"2019-01-01"}"""),
    ))
    private val graph = AppGraph(server).apply { runBlocking { preferencesManager.setTmdbApiKey("k") } }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun embedPagesAreBuiltFromTheTmdbAndImdbIds() = runBlocking {
        // For tt9100101 the resolver calls find and gets TMDB id 101, then fetches movie 101 for
        // its title. The first page is keyed by 101, one other page keeps the IMDb id, and every
        // stream carries the movie title.
        val streams = EmbeddedEmbedSourceProvider(ScrapeContextResolver(graph.tmdbApi, graph.tmdbKey)).getStreams("movie", "tt9100101").getOrThrow()
        val urls = streams.map { it.url.orEmpty() }
        assertEquals("https://multiembed.mov/?video_id=101&tmdb=1", urls.first())
        assertEquals(listOf("https://vidsrc.to/embed/movie/tt9100101"), urls.filter { it.startsWith("https://vidsrc.to/") })
        assertEquals(List(streams.size) { "The Lantern Keeper" }, streams.map { it.title })
    }

    @Test
    fun anEpisodeOfASeriesKnownByItsTmdbIdKeepsItsSeasonAndEpisode() = runBlocking {
        // The id splits into tmdb, 202, season 1 and episode 2. Because the TMDB id is already
        // known, only the tv lookup is served, and the season and episode reach the first page's
        // query.
        val streams = EmbeddedEmbedSourceProvider(ScrapeContextResolver(graph.tmdbApi, graph.tmdbKey)).getStreams("series", "tmdb:202:1:2").getOrThrow()
        assertEquals("https://multiembed.mov/?video_id=202&tmdb=1&s=1&e=2", streams.first().url)
    }
}
