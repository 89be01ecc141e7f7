/*
 * Puts a bearer token from a supplied provider onto requests of a wrapped HTTP source, while
 * reading, headers and listeners pass straight through. open() asks resolveToken() for the token
 * and sets the header on the delegate before opening it, and close() clears the cached token so
 * the next open() queries the provider again.
 */
package com.valreren.app.player

import android.net.Uri
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.TransferListener

/**
 * Wraps an existing HttpDataSource and adds `Authorization: Bearer <token>` on open()
 * whenever the token provider returns a token.
 *
 * The token is resolved once and cached until close().
 */
internal class DebridHttpDataSource(
    private val delegate: HttpDataSource,
    private val tokenProvider: () -> String?,
) : HttpDataSource {

    @Volatile private var cachedToken: String? = null
    /**
     * Kept apart from cachedToken so a null result is also remembered: the provider is called at
     * most once between close() calls, even when it returns no token.
     */
    private var tokenResolved: Boolean = false

    private fun resolveToken(): String? {
        if (!tokenResolved) {
            cachedToken = tokenProvider()
            tokenResolved = true
        }
        return cachedToken
    }

    /**
     * The header must be set before delegate.open, since the request is sent there.
     */
    override fun open(dataSpec: DataSpec): Long {
        resolveToken()?.let { token ->
            delegate.setRequestProperty("Authorization", "Bearer $token")
        }
        return delegate.open(dataSpec)
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
        delegate.read(buffer, offset, length)

    override fun close() {
        cachedToken = null
        tokenResolved = false
        delegate.close()
    }

    // ── DataSource / TransferListener plumbing ──────────────────────────────

    override fun setRequestProperty(name: String, value: String) =
        delegate.setRequestProperty(name, value)

    override fun clearRequestProperty(name: String) =
        delegate.clearRequestProperty(name)

    override fun clearAllRequestProperties() =
        delegate.clearAllRequestProperties()

    override fun getResponseCode(): Int = delegate.responseCode

    override fun getResponseHeaders(): Map<String, List<String>> =
        delegate.responseHeaders

    override fun addTransferListener(transferListener: TransferListener) =
        delegate.addTransferListener(transferListener)

    override fun getUri(): Uri? = delegate.uri
}
