/*
 * Sees every TMDB response after the request is sent and keeps the last error in a process-wide
 * companion field, which the UI reads and resets through clearLastError.
 */
package com.valreren.app.data.tmdb

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Records the last failed TMDB answer as a message for the UI ([lastErrorMessage]). A 401 means the
 * key was refused, so the held key is dropped and read again from the settings on the next call.
 * Responses are passed on unchanged.
 */
class TmdbHttpErrorInterceptor(
    private val keyHolder: TmdbApiKeyHolder,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A success leaves an earlier error message in place; only clearLastError resets it.
        if (response.isSuccessful) return response
        lastErrorMessage = when (response.code) {
            401 -> {
                // With the key dropped, peek returns null, so the next TmdbApiKeyProvider.resolve
                // call refreshes it from the settings.
                keyHolder.invalidate()
                "TMDB rejected the API key (401). Check the key in Settings."
            }
            404 -> "TMDB has no such item (404)."
            429 -> "TMDB rate limit reached (429). Try again shortly."
            else -> "TMDB request failed (HTTP ${response.code})."
        }
        return response
    }

    companion object {
        @Volatile
        var lastErrorMessage: String? = null
            private set

        fun clearLastError() {
            lastErrorMessage = null
        }
    }
}
