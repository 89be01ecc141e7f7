/*
 * Supplies the TMDB key at the HTTP layer for requests built without one.
 */
package com.valreren.app.data.tmdb

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the `api_key` query to TMDB requests that carry none (or a blank one), taking the key from
 * [apiKey] at the time of the request. Requests stay unchanged while no key is known.
 */
class TmdbAuthInterceptor(
    private val apiKey: () -> String?,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A non-blank key that the caller passed explicitly is kept as it is.
        if (!request.url.queryParameter("api_key").isNullOrBlank()) return chain.proceed(request)
        val key = apiKey()?.takeIf { it.isNotBlank() } ?: return chain.proceed(request)
        // Removing first replaces a blank api_key, such as an empty ?api_key=, so only one copy is
        // sent.
        val url = request.url.newBuilder()
            .removeAllQueryParameters("api_key")
            .addQueryParameter("api_key", key)
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
