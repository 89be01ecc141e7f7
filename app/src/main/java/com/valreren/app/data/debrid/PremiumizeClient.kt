/*
 * Adapts the Premiumize service to the app's DebridApi interface, turning Retrofit responses into
 * the app's account, availability, download and cloud-item models. Every request first reads the
 * stored API key through getApiKey, which blocks and throws if no token is saved.
 * checkTokenValidity turns any failure of getAccountInfo into false. Availability failures are
 * recorded per hash as not cached rather than thrown.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.domain.model.DebridProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PremiumizeClient @Inject constructor(
    private val retrofitApi: PremiumizeApi,
    private val tokenStorage: DebridTokenStorage,
) : DebridApi {

    /**
     * Reads the key synchronously even from suspend callers; check throws IllegalStateException
     * when no Premiumize token is stored.
     */
    private fun getApiKey(): String {
        val token = tokenStorage.getTokenBlocking(DebridProvider.PREMIUMIZE)
        check(token != null) {
            "Premiumize token not found"
        }
        return token
    }

    override suspend fun checkTokenValidity(): Boolean {
        return try {
            getAccountInfo()
            true
        } catch (e: Exception) {
            Log.w(TAG, "Token validation failed", e)
            false
        }
    }

    override suspend fun getAccountInfo(): DebridAccountInfo {
        val account = retrofitApi.getAccountInfo(getApiKey())
        val used = account.trafficUsed ?: 0L
        // premiumUntil is scaled from seconds to milliseconds, with a missing value becoming 0.
        // The traffic maximum is used plus left, so 30 used and 70 left gives 100; with no value
        // for what is left it becomes Long.MAX_VALUE.
        return DebridAccountInfo(
            email = account.email.orEmpty(),
            expiresAt = (account.premiumUntil ?: 0L) * 1000,
            isPremium = account.premium,
            trafficUsed = used,
            trafficMax = account.trafficLeft?.let { used + it } ?: Long.MAX_VALUE,
        )
    }

    override suspend fun checkInstantAvailability(hashes: List<String>): Map<String, InstantAvailability> {
        if (hashes.isEmpty()) return emptyMap()
        val result = mutableMapOf<String, InstantAvailability>()
        // Each hash makes its own request and re-reads the key, so n hashes cost n calls.
        for (hash in hashes) {
            try {
                val response = retrofitApi.checkCache(getApiKey(), hash)
                val items = response.response
                // A hash counts as cached if any item has a stream link or filename; a null item
                // list gives false.
                val isCached = items?.any { it.streamLink != null || it.filename != null } == true
                val qualities = if (isCached) {
                    items?.mapNotNull { item ->
                        item.filename?.let { detectQuality(it) }
                    }?.distinct() ?: emptyList()
                } else emptyList()
                result[hash] = InstantAvailability(
                    isCached = isCached,
                    qualities = qualities,
                )
            } catch (e: Exception) {
                Log.w(TAG, "Failed to check availability for hash=$hash", e)
                result[hash] = InstantAvailability(isCached = false)
            }
        }
        return result
    }

    /**
     * Checks run from highest resolution down, so a name containing both "2160" and "1080" reports
     * 4K. Matching is by substring, so "4k" anywhere in the name also counts.
     */
    private fun detectQuality(filename: String): String? {
        return when {
            filename.contains("2160", ignoreCase = true) || filename.contains("4k", ignoreCase = true) -> "4K"
            filename.contains("1080", ignoreCase = true) -> "1080p"
            filename.contains("720", ignoreCase = true) -> "720p"
            filename.contains("480", ignoreCase = true) -> "480p"
            else -> null
        }
    }

    override suspend fun getDownloadUrl(magnetOrHash: String): String {
        // A bare 40-character info hash is wrapped into a magnet link
        val src = if (magnetOrHash.length == 40) "magnet:?xt=urn:btih:$magnetOrHash" else magnetOrHash
        val response = retrofitApi.getDirectDownload(getApiKey(), src)
        // Both checks and the final error throw IllegalStateException, so callers get an exception
        // rather than an empty link.
        check(response.success) { "Premiumize direct download failed: ${response.message}" }
        val content = response.content
        check(!content.isNullOrEmpty()) { "No content returned from Premiumize direct download" }
        // Return the first playable link (streamLink preferred over direct link)
        val firstFile = content.first()
        return firstFile.streamLink
            ?: firstFile.link
            ?: error("No playable link in Premiumize response")
    }

    override suspend fun listCloudItems(): List<DebridCloudItem> {
        val response = retrofitApi.getTransferList(getApiKey())
        // An unsuccessful list call yields an empty list rather than an exception. Transfers
        // without an id are dropped, and the size is always reported as 0.
        if (!response.success) return emptyList()
        return (response.transfers ?: emptyList()).mapNotNull { transfer ->
            val transferId = transfer.id ?: return@mapNotNull null
            DebridCloudItem(
                provider = DebridProvider.PREMIUMIZE,
                id = transferId,
                name = transfer.name ?: "Premiumize transfer",
                status = transfer.status ?: transfer.message ?: "unknown",
                progress = transfer.progress,
                sizeBytes = 0,
            )
        }
    }

    companion object {
        private const val TAG = "PremiumizeClient"
    }
}
