/*
 * Runs a real StremioAddonClientImpl against a local mock server. The server answers five exact
 * paths under /cfg and returns 404 for everything else. The test loads the manifest, builds an
 * AddonInstance from it, then reads two catalogs with extra parameters, a meta, the streams and a
 * missing meta. It then repeats the stream and manifest calls and checks that the server saw no
 * new requests.
 */
package com.valreren.app.data.addon

import androidx.test.core.app.ApplicationProvider
import com.valreren.app.domain.model.AddonInstance
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An addon read from its manifest URL: manifest, catalog, meta and streams, each cached after the first fetch. */
@RunWith(RobolectricTestRunner::class)
class StremioAddonClientTest {
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // The whole path, including its query string, must match. A different parameter or
            // encoding gets a 404.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
                "/cfg/manifest.json" -> json("""{"id":"org.test","version":"1.2.0","name":"Test Addon","resources":["catalog","meta",{"name":"stream","types":["movie"]}],"types":["movie"],"catalogs":[{"type":"movie","id":"top"}]}""")
                "/cfg/catalog/movie/top.json?genre=Drama" -> json("""{"metas":[{"id":"tt1","type":"movie","name":"One","unknownField":1}]}""")
                "/cfg/catalog/movie/top.json?search=Salt%20%26%20Smoke" -> json("""{"metas":[{"id":"tt2","type":"movie","name":"Salt & Smoke"}]}""")
                "/cfg/meta/movie/tt1.json" -> json("""{"meta":{"id":"tt1","type":"movie","name":"One","description":"About one"}}""")
                "/cfg/stream/movie/tt1.json" -> json("""{"streams":[{"name":"1080p","url":"https://cdn.example/1.mkv"},{"title":"4K","infoHash":"${"c".repeat(40)}"}]}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        start()
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun manifestCatalogMetaAndStreamsAreReadAndCached() = runBlocking {
        val json = AddonModule.provideJson()
        val client = StremioAddonClientImpl(CacheManager(ApplicationProvider.getApplicationContext(), json), json)
        val manifestUrl = server.url("/cfg/manifest.json").toString()

        val manifest = client.loadManifest(manifestUrl).getOrThrow()
        assertEquals("Test Addon" to listOf("catalog", "meta", "stream"), manifest.name to manifest.resources.map { it.name })
        val addon = AddonInstance(id = manifest.id, manifestUrl = manifestUrl, manifest = manifest)

        // The meta carries unknownField, so this also checks that unknown keys do not fail the
        // parse.
        assertEquals(listOf("One"), client.getCatalog(addon, "movie", "top", mapOf("genre" to "Drama")).getOrThrow().map { it.name })
        // This passes only if the value is sent as Salt%20%26%20Smoke. Spaces must become %20, and
        // the ampersand must be escaped so it is not read as a separator.
        assertEquals(listOf("Salt & Smoke"), client.getCatalog(addon, "movie", "top", mapOf("search" to "Salt & Smoke")).getOrThrow().map { it.name })
        assertEquals("About one", client.getMeta(addon, "movie", "tt1").getOrThrow().description)
        val streams = client.getStreams(listOf(addon), "movie", "tt1").getOrThrow()
        assertEquals(listOf("org.test"), streams.map { it.addonId }.distinct())
        // Both streams carry the manifest's addon name, even though one is labelled by name and
        // the other by title.
        assertEquals(listOf("Test Addon", "Test Addon"), streams.map { it.addonName })
        assertTrue(client.getMeta(addon, "movie", "tt404").isFailure)

        // Equal request counts show that the repeat calls are answered from the client's cache.
        val requests = server.requestCount
        client.getStreams(listOf(addon), "movie", "tt1")
        client.loadManifest(manifestUrl)
        assertEquals(requests, server.requestCount)
    }
}
