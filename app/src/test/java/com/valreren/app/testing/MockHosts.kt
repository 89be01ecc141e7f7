/*
 * Sends test requests that the app addresses to fixed https hosts to local MockWebServers, in one
 * of two ways. toMockServer rewrites each request URL inside a client the test can wrap. httpsHost
 * and tunnelServer leave the client alone: they route the named host through a replaced default
 * ProxySelector to a TLS server that accepts CONNECT and then serves the requests sent through the
 * tunnel. The proxy must be in place before the client under test is built. tunnelServer reads its
 * key store from server.p12, next to the file named by the javax.net.ssl.trustStore system
 * property, so that property must be set.
 */
package com.valreren.app.testing

import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy

/**
 * Test only: sends the app client's requests for its fixed https hosts to [server] instead,
 * keeping path and query; the host asked for travels in the X-Original-Host header.
 */
fun OkHttpClient.toMockServer(server: MockWebServer): OkHttpClient =
    newBuilder().addInterceptor { chain ->
        val request = chain.request()
        val url = request.url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        // header() replaces any existing value, so the server sees exactly one X-Original-Host.
        chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url.host).build())
    }.build()

/**
 * Test only: [host]'s requests, from a client that keeps the app's fixed https URL (one made inside a Kotlin object),
 * tunnelled (CONNECT) through the default proxy selector to a local server holding the hosts' certificate. Set it
 * before the client is made: an OkHttpClient keeps the proxy selector it was made with.
 */
fun httpsHost(host: String, answer: (RecordedRequest) -> MockResponse): MockWebServer {
    val server = tunnelServer(answer)
    // The previous selector is captured so that every other host still resolves through it, or
    // connects directly if there was none.
    val direct = ProxySelector.getDefault()
    ProxySelector.setDefault(object : ProxySelector() {
        override fun select(uri: URI): List<Proxy> = if (uri.host == host) listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(server.hostName, server.port)))
            else direct?.select(uri) ?: listOf(Proxy.NO_PROXY)
        // Connection failures are not passed on to the previous selector.
        override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {}
    })
    return server
}

/** Test only: a local https server holding the hosts' certificate; it takes tunnels (CONNECT) and [answer]s what comes through them. */
fun tunnelServer(answer: (RecordedRequest) -> MockResponse): MockWebServer {
    val pw = "changeit".toCharArray()
    val keys = KeyStore.getInstance("PKCS12").apply {
        // The PKCS12 store sits beside the JVM's trust store file, so the server presents the
        // certificate that this trust store accepts.
        File(System.getProperty("javax.net.ssl.trustStore")).resolveSibling("server.p12").inputStream().use { load(it, pw) }
    }
    val ssl = SSLContext.getInstance("TLS")
    // Only key managers are supplied; null trust managers and a null random source leave the JSSE
    // defaults in place.
    ssl.init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, pw) }.keyManagers, null, null)
    val server = MockWebServer().apply {
        // The second argument makes the server expect a plaintext CONNECT before the TLS
        // handshake.
        useHttps(ssl.socketFactory, true)
        dispatcher = object : Dispatcher() {
            // The server consults peek while it sets up the tunnel; upgrade-at-end here, together
            // with the policy of the CONNECT reply, switches the socket to TLS after the CONNECT
            // exchange.
            override fun peek() = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            override fun dispatch(request: RecordedRequest) =
                if (request.method == "CONNECT") MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END) else answer(request)
        }
        start()
    }
    return server
}
