package com.valreren.app.player

import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource

/**
 * HttpDataSource.Factory that wraps the default factory and injects an
 * [DebridHttpDataSource] auth interceptor into every data source it produces.
 *
 * @param userAgent optional explicit identifier; defaults to an Android TV
 *   UA string.
 */
class DebridHttpDataSourceFactory(
    private val tokenProvider: () -> String?,
    userAgent: String? = null,
) : HttpDataSource.Factory {

    private val delegate = DefaultHttpDataSource.Factory().apply {
        val effectiveAgent = userAgent ?: "ValrerenTV/1.0.0 (Linux; Android TV)"
        setDefaultRequestProperties(mapOf("User-Agent" to effectiveAgent))
    }

    /**
     * Each created source has its own token cache, so the provider is called once per source and
     * not once per factory.
     */
    override fun createDataSource(): HttpDataSource =
        DebridHttpDataSource(delegate.createDataSource(), tokenProvider)

    // HttpDataSource.Factory exposes chainable setters; we delegate and return this for fluency.
    override fun setDefaultRequestProperties(defaultRequestProperties: MutableMap<String, String>): DebridHttpDataSourceFactory {
        // This replaces the defaults set at construction, so the User-Agent is lost unless the
        // caller's map includes it.
        delegate.setDefaultRequestProperties(defaultRequestProperties)
        return this
    }

    /**
     * These return this wrapper instead of the delegate, so chained calls keep producing
     * authorized sources.
     */
    fun setConnectTimeoutMs(connectTimeoutMs: Int): DebridHttpDataSourceFactory {
        delegate.setConnectTimeoutMs(connectTimeoutMs)
        return this
    }

    fun setReadTimeoutMs(readTimeoutMs: Int): DebridHttpDataSourceFactory {
        delegate.setReadTimeoutMs(readTimeoutMs)
        return this
    }

    fun setAllowCrossProtocolRedirects(allow: Boolean): DebridHttpDataSourceFactory {
        delegate.setAllowCrossProtocolRedirects(allow)
        return this
    }
}
