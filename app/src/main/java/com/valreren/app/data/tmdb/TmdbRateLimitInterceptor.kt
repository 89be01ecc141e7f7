/*
 * Blocks the thread running the call between retries, so with the defaults a rate-limited call can
 * wait up to 2 × 10 = 20 seconds longer.
 */
package com.valreren.app.data.tmdb

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Retries a request TMDB answered with 429, after the Retry-After seconds it sent (1 s when absent
 * or unreadable, at most [maxWaitSeconds]), up to [maxRetries] times. The last answer is returned.
 */
class TmdbRateLimitInterceptor(
    private val maxRetries: Int = 2,
    private val maxWaitSeconds: Long = 10,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        var attempt = 0
        // With the defaults, a request is sent at most 3 times.
        while (response.code == 429 && attempt < maxRetries) {
            val waitSeconds = response.header("Retry-After")?.trim()?.toLongOrNull()?.coerceIn(0, maxWaitSeconds) ?: 1L
            // The 429 response is closed before the retry so that its connection is released.
            response.close()
            Thread.sleep(waitSeconds * 1000L)
            attempt++
            response = chain.proceed(chain.request())
        }
        return response
    }
}
