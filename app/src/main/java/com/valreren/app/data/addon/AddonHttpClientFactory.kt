/*
 * Hands out one cached OkHttp client per key, each derived from a shared base. All keys reuse the
 * base's connections and threads while each carries its own timeout.
 */
package com.valreren.app.data.addon

import com.valreren.app.core.network.IPv4FirstDns
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * OkHttp clients for addon requests, one per key (an addon, or "__default__"), all sharing one
 * connection pool and dispatcher; each key keeps the timeout it was first asked with.
 */
object AddonHttpClientFactory {

    private val base: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .dns(IPv4FirstDns())
            .followRedirects(true)
            .retryOnConnectionFailure(true)
            .build()
    }

    private val clients = ConcurrentHashMap<String, OkHttpClient>()

    /**
     * A later call with a different timeout gets the stored client: asking for key "a" with 5000
     * ms and then with 15000 ms returns the 5000 ms client both times.
     */
    fun getClient(key: String, timeoutMs: Long): OkHttpClient =
        clients.getOrPut(key) {
            base.newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build()
        }
}
