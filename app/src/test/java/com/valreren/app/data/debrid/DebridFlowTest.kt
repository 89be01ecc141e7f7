/*
 * Runs the Real-Debrid device-code sign-in and a cached-torrent lookup against MockWebServer,
 * using the module's own OkHttp client, Json and API. An interceptor moves every request onto the
 * local server, and the dispatcher answers each endpoint with a fixed JSON reply and everything
 * else with a 404. Tokens go through DebridTokenStorage over SecureTokenStore, which needs the
 * keystore stub installed first. The auth manager, the client and the service all share that one
 * storage. As a result, a token saved there is the one the later REST calls use.
 */
package com.valreren.app.data.debrid

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.local.SecureTokenStore
import com.valreren.app.data.scraper.DebridRouter
import com.valreren.app.data.scraper.embedded.TorrentSearchResult
import com.valreren.app.domain.model.DebridProvider
import com.valreren.stubs.keystore.AndroidKeyStoreStub
import kotlinx.coroutines.runBlocking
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

/** Real-Debrid sign-in, cache check and a scraper hit resolved through the router, against a local server. */
@RunWith(RobolectricTestRunner::class)
class DebridFlowTest {
    /**
     * Two 40-character hashes: the server lists files for cached and returns an empty list for
     * uncached.
     */
    private val cached = "a".repeat(40)
    private val uncached = "b".repeat(40)
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Matching on the part before '?' lets requests that carry query parameters still
            // reach their reply.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path!!.substringBefore('?')) {
                "/oauth/v2/device/code" -> json("""{"device_code":"DC","user_code":"ABCD","interval":2,"expires_in":600,"verification_url":"https://real-debrid.com/device","direct_verification_url":"https://real-debrid.com/device?code=ABCD"}""")
                "/oauth/v2/device/credentials" -> json("""{"client_id":"CID","client_secret":"SECRET"}""")
                "/oauth/v2/token" -> json("""{"access_token":"TOKEN","expires_in":3600,"refresh_token":"REFRESH"}""")
                "/rest/1.0/torrents/instantAvailability/$cached" -> json("""{"$cached":[[{"filename":"Movie.2160p.mkv","filesize":1}],[{"filename":"Movie.1080p.mkv"}]]}""")
                "/rest/1.0/torrents/instantAvailability/$uncached" -> json("""{"$uncached":[]}""")
                "/rest/1.0/torrents/addMagnet" -> json("""{"id":"T1"}""")
                "/rest/1.0/torrents/info/T1" -> json("""{"id":"T1","status":"downloaded","links":["https://rd.example/l1"]}""")
                "/rest/1.0/unrestrict/link" -> json("""{"download":"https://cdn.example/Movie.2160p.mkv"}""")
                else -> MockResponse().setResponseCode(404)
            }
        }
        start()
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    private val api = DebridModule.provideRealDebridApi(
        DebridModule.provideDebridOkHttpClient().newBuilder().addInterceptor { chain ->
            val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
            chain.proceed(chain.request().newBuilder().url(url).build())
        }.build(),
        DebridModule.provideDebridJson(),
    )

    /**
     * run installs the keystore stub before SecureTokenStore is created, since property
     * initialisers run in declaration order.
     */
    private val tokens = run {
        AndroidKeyStoreStub.install()
        DebridTokenStorage(SecureTokenStore(ApplicationProvider.getApplicationContext<Context>()))
    }
    /**
     * Only the first provider lambda returns a real API. The others throw if they are ever called.
     */
    private val authManager = DebridAuthManager({ api }, { error("unused") }, { error("unused") }, tokens)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun deviceCodeSignInReturnsTheTokenAndKeepsTheSecretAndRefreshToken() = runBlocking {
        val code = authManager.startDeviceCodeFlow(DebridProvider.REAL_DEBRID)
        assertEquals("ABCD", code.userCode)
        assertEquals("https://real-debrid.com/device?code=ABCD", code.verificationUrl)
        // The server sent an interval of 2 and an expiry of 600, yet the test expects 5 and 1800.
        // The manager therefore does not pass these values through unchanged.
        assertEquals(5 to 1800, code.interval to code.expiresInSeconds)

        assertEquals("TOKEN", authManager.pollForToken(DebridProvider.REAL_DEBRID, code.deviceCode, code.interval))
        assertEquals("SECRET", tokens.getClientSecret(DebridProvider.REAL_DEBRID))
        assertEquals("REFRESH", tokens.getRefreshToken(DebridProvider.REAL_DEBRID))
        // takeRequest returns the earliest recorded request, which must be the device-code call.
        assertTrue(server.takeRequest().path!!.startsWith("/oauth/v2/device/code"))
    }

    @Test
    fun instantAvailabilityAndAScraperHitResolvedThroughTheRouter() = runBlocking {
        tokens.saveTokenBlocking(DebridProvider.REAL_DEBRID, "TOKEN")
        val client = RealDebridClient(api, tokens)
        val availability = client.checkInstantAvailability(listOf(cached, uncached))
        // The 2160p file is reported as 4K and the 1080p file as 1080p, in the order the server
        // lists them.
        assertEquals(listOf("4K", "1080p"), availability.getValue(cached).qualities)
        assertFalse(availability.getValue(uncached).isCached)

        val service = DebridService(tokens, authManager, DebridBudgetManager(), { client }, { error("unused") }, { error("unused") }, { error("unused") })
        // The hash is upper-cased here, but the server only answers the lower-case path, so
        // resolution succeeds only if the hash is lower-cased on the way. The expected URL comes
        // from the unrestrict reply, which follows adding the magnet and reading torrent T1's
        // single link.
        val link = TorrentSearchResult(cached.uppercase(), "Movie.2160p.HDR", "TPB", seeders = 10).toScraperLink()
        val streams = DebridRouter(service).route(link)
        assertEquals(listOf("https://cdn.example/Movie.2160p.mkv"), streams.map { it.url })
        assertTrue(streams.single().isCached)
        assertEquals("REAL_DEBRID", streams.single().debridProvider)
    }
}
