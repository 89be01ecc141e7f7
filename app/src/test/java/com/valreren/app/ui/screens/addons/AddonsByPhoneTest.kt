/*
 * Tests the phone-driven addon and debrid flows end to end against local servers. addonHost serves
 * the addon manifest and the debrid account call. A ProxySelector in the companion object sends
 * requests for config-worker.example to whichever tunnelServer the running test stored in worker,
 * and every other host to the previous selector. Each test drives a view model, then polls with a
 * local awaitMain that also advances the main looper's clock, because the sessions wait between
 * polls. tearDown shuts both servers down and clears worker.
 */
package com.valreren.app.ui.screens.addons

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkAddress
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import com.valreren.app.data.addon.AddonHealthMonitor
import com.valreren.app.data.addon.cloud.AddonUrlApiClient
import com.valreren.app.data.addon.cloud.DebridAuthApiClient
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import com.valreren.app.testing.tunnelServer
import com.valreren.app.ui.screens.settings.DebridAuthViewModel
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import java.net.URL
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The phone's part in the addon and debrid jobs: a change posted to the TV's LAN server, an addon
 * URL and a debrid key handed over through the config worker's sessions (here a local server that
 * config-worker.example's requests tunnel to, with the certificate the hosts' trust store holds).
 */
@RunWith(RobolectricTestRunner::class)
class AddonsByPhoneTest {
    // the addon a phone hands over, and Real-Debrid's account call that checks a key
    private val addonHost = mockServer(mapOf(
        "/cfg/manifest.json" to jsonResponse("""{"id":"org.phone","version":"1.0.0","name":"Phone","resources":["stream"],"types":["movie"],"catalogs":[]}"""),
        "/rest/1.0/user" to jsonResponse("""{"id":1,"username":"phone","premium":1}"""),
    ))
    private val graph = AppGraph(addonHost)
    // by this machine's name (the hosts file lists it): the repository refuses loopback addresses
    private val addonUrl = addonHost.url("/cfg/manifest.json").newBuilder().host(InetAddress.getLocalHost().hostName).build().toString()

    /**
     * worker is shut down and cleared, so a later test never tunnels to a closed server.
     */
    @After fun tearDown() { addonHost.shutdown(); worker?.shutdown(); worker = null }

    /** Runs the main looper, its clock moving on (the polls wait seconds), until [done] holds. */
    private fun awaitMain(done: () -> Boolean) {
        // 1500 rounds of 100 ms looper time give 150 s of simulated time; the 20 ms real sleep in
        // each round caps the wait at about 30 s of wall time.
        repeat(1500) {
            if (done()) return
            // idleFor moves the looper clock forward, so posts delayed by up to 100 ms run as
            // well; a plain idle would run only those already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        error("condition not met in time")
    }

    @Test
    fun aChangePostedToTheLanServerIsAppliedOnceTheTvConfirmsIt() {
        // the TV's Wi-Fi: an active network with a LAN address (the server listens on every address)
        val cm = graph.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
        shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply { addLinkAddress(LinkAddress(InetAddress.getByName("10.0.2.2"), 24)) })
        val viewModel = AddonsViewModel(graph.addonRepository, AddonHealthMonitor(graph.addonClient, graph.app), AddonUrlApiClient(), graph.app)
        viewModel.startQrMode()
        awaitMain { viewModel.uiState.value.serverUrl != null }
        assertNotNull(viewModel.uiState.value.qrCodeBitmap)
        // The port is whichever one the LAN server bound; taking it from the URL lets the next
        // assertion check the full address.
        val port = viewModel.uiState.value.serverUrl!!.substringAfterLast(':')
        assertEquals("http://10.0.2.2:$port", viewModel.uiState.value.serverUrl)

        // NO_PROXY keeps the class's ProxySelector out of this call, and loopback reaches the
        // server on the same port.
        val post = URL("http://127.0.0.1:$port/api/addons").openConnection(Proxy.NO_PROXY) as HttpURLConnection
        post.doOutput = true
        post.setRequestProperty("Content-Type", "application/json")
        post.outputStream.use { it.write("""{"urls":["$addonUrl"]}""".toByteArray()) }
        assertEquals(200, post.responseCode)
        // The posted change is held as pending and is applied only after confirmQrChange.
        awaitMain { viewModel.uiState.value.pendingQrChange != null }
        assertEquals(listOf(addonUrl), viewModel.uiState.value.pendingQrChange!!.addedUrls)
        viewModel.confirmQrChange()
        awaitMain { graph.addonRepository.addons.value.any { it.manifestUrl == addonUrl } }
        viewModel.stopQrMode()
    }

    /** config-worker.example's requests, tunnelled (CONNECT) to a local server holding the hosts' certificate. */
    private fun configWorker(answer: (RecordedRequest) -> MockResponse) {
        worker = tunnelServer(answer)
    }

    private companion object {
        /** The config worker of the running test: the session clients' one OkHttpClient keeps the proxy selector it was made with. */
        @Volatile var worker: MockWebServer? = null
        /**
         * Runs once, the first time worker is read or set. worker is read again on every routed
         * request, so one selector serves every test and always picks up the current test's
         * server.
         */
        init {
            val direct = ProxySelector.getDefault()
            ProxySelector.setDefault(object : ProxySelector() {
                // A null worker or any other host falls through to the previous selector, or to a
                // direct connection if there was none.
                override fun select(uri: URI): List<Proxy> = worker?.takeIf { uri.host == "config-worker.example" }
                    ?.let { listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(it.hostName, it.port))) } ?: direct?.select(uri) ?: listOf(Proxy.NO_PROXY)
                override fun connectFailed(uri: URI?, sa: java.net.SocketAddress?, ioe: java.io.IOException?) {}
            })
        }
    }

    @Test
    fun anAddonUrlSubmittedToTheSessionIsInstalled() {
        var delivered = false
        // A small script of the worker's API: create a session, then poll its write endpoint for a
        // submitted URL.
        configWorker { r ->
            when (r.method + " " + r.path) {
                "POST /api/addons/url-sessions" -> jsonResponse("""{"id":"S1","code":"ABC123","deviceSecret":"sec"}""")
                "GET /api/addons/url-sessions/S1/write" -> jsonResponse(
                    if (delivered || r.getHeader("X-Device-Secret") != "sec") """{"submittedUrl":null}"""
                    else """{"submittedUrl":{"manifestUrl":"$addonUrl"}}""".also { delivered = true },
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        val viewModel = AddonsViewModel(graph.addonRepository, AddonHealthMonitor(graph.addonClient, graph.app), AddonUrlApiClient(), graph.app)
        viewModel.startAddonUrlQrMode()
        awaitMain { viewModel.uiState.value.addonUrlQrCodeBitmap != null }
        assertEquals("https://config-worker.example/addons/url/ABC123", viewModel.uiState.value.addonUrlQrUrl)
        // The addon reaching the repository also shows that the secret header was sent, since the
        // URL never comes without it.
        awaitMain { graph.addonRepository.addons.value.any { it.manifestUrl == addonUrl } }
        // the TV says what became of the URL
        awaitMain { viewModel.uiState.value.addonUrlQrStatusText == "Added $addonUrl. Scan this QR again to paste another addon URL." }
        viewModel.stopAddonUrlQrMode()
    }

    @Test
    fun aDebridKeyFromTheSignInSessionConnectsTheService() {
        var polls = 0
        configWorker { r ->
            when (r.method + " " + r.path) {
                "POST /api/debrid/auth-sessions" -> jsonResponse("""{"code":"RD1","provider":"realdebrid"}""")
                "GET /api/debrid/auth-sessions/RD1" -> jsonResponse(
                    if (++polls < 2) """{"code":"RD1","status":"pending"}""" else """{"code":"RD1","status":"completed","configuredApiKey":"RDKEY"}""",
                )
                else -> MockResponse().setResponseCode(404)
            }
        }
        val viewModel = DebridAuthViewModel(
            graph.debridService, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, graph.tokenStorage),
            graph.addonRepository, DebridAuthApiClient(),
        )
        viewModel.startQrAuthFlow(DebridProvider.REAL_DEBRID)
        awaitMain { viewModel.qrAuthState.value.authUrl != null }
        assertEquals("https://config-worker.example/debrid/auth/RD1", viewModel.qrAuthState.value.authUrl)
        awaitMain { viewModel.providers.value.first { it.provider == DebridProvider.REAL_DEBRID }.status == "connected" }
        // The key from the completed poll ends up in token storage under REAL_DEBRID.
        assertEquals("RDKEY", graph.tokenStorage.getTokenBlocking(DebridProvider.REAL_DEBRID))
    }
}
