/*
 * Implements DebridApi on top of AllDebridApi, reading the API key from DebridTokenStorage before
 * each request. getAccountInfo maps the user payload into DebridAccountInfo and also serves as the
 * token probe for checkTokenValidity, which reports any exception as false. Availability is
 * checked one hash per request, and a failure for one hash is recorded as uncached instead of
 * stopping the loop. getDownloadUrl uploads a magnet, takes the first link of the first returned
 * magnet and unlocks that link to obtain the final URL.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.domain.model.DebridProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * AllDebrid API client implementation.
 */
@Singleton
class AllDebridClient @Inject constructor(
    private val retrofitApi: AllDebridApi,
    private val tokenStorage: DebridTokenStorage
) : DebridApi {

    companion object {
        private const val TAG = "AllDebridClient"
    }

    /**
     * The token is read with a blocking call each time this runs. A missing token throws
     * IllegalStateException via error(), which checkTokenValidity turns into false and
     * checkInstantAvailability turns into uncached entries.
     */
    private fun getApiKey(): String {
        return tokenStorage.getTokenBlocking(DebridProvider.ALL_DEBRID)
            ?: error("AllDebrid token not found")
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
        val response = retrofitApi.getAccountInfo(apiKey = getApiKey())
        val user = response.data ?: throw IllegalStateException("No user data returned")
        
        // Missing fields fall back to an empty string or zero. trafficUsed is trafficMax minus
        // trafficLeft, clamped at zero. For example, max 100 with 120 left gives 0, not -20.
        return DebridAccountInfo(
            email = user.email ?: "",
            expiresAt = (user.premiumUntil ?: 0L) * 1000, // Convert to milliseconds
            isPremium = user.isPremium,
            trafficUsed = ((user.trafficMax ?: 0L) - (user.trafficLeft ?: 0L)).coerceAtLeast(0L),
            trafficMax = user.trafficMax ?: 0L
        )
    }

    override suspend fun checkInstantAvailability(hashes: List<String>): Map<String, InstantAvailability> {
        if (hashes.isEmpty()) return emptyMap()
        
        val result = mutableMapOf<String, InstantAvailability>()
        for (hash in hashes) {
            try {
                val response = retrofitApi.checkInstantAvailability(apiKey = getApiKey(), hash = hash)
                // The hash is compared case-insensitively. If no entry matches, instant is treated
                // as false.
                val magnet = response.data?.magnets?.find { m ->
                    m.hash?.lowercase() == hash.lowercase()
                }
                val isAvailable = magnet?.instant ?: false
                
                result[hash] = InstantAvailability(
                    isCached = isAvailable,
                    qualities = if (isAvailable) {
                        listOfNotNull(magnet?.filename?.let { detectQuality(it) })
                    } else {
                        emptyList()
                    }
                )
            } catch (e: Exception) {
                Log.w(TAG, "Failed to check availability for hash=$hash", e)
                result[hash] = InstantAvailability(isCached = false)
            }
        }
        return result
    }
    
    /**
     * The first matching branch wins, so a name containing both "2160" and "1080" reports 4K. A
     * null result leaves qualities empty.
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
        // A 40-character input is treated as a bare info hash and wrapped in a magnet URI
        val magnetUri = if (magnetOrHash.length == 40) {
            "magnet:?xt=urn:btih:$magnetOrHash"
        } else {
            magnetOrHash
        }
        
        // Upload magnet
        val uploadResponse = retrofitApi.uploadMagnet(
            apiKey = getApiKey(),
            magnet = magnetUri
        )
        
        val magnets = uploadResponse.data?.magnets
        if (magnets.isNullOrEmpty()) {
            throw IllegalStateException("Failed to upload magnet")
        }
        
        // Use the first magnet
        val magnetId = magnets.first()
        
        // Only the first magnet and its first link are used. Magnet status is not polled here, so
        // an upload that returns no links fails at once.
        val links = magnetId.links
        if (links.isNullOrEmpty()) {
            throw IllegalStateException("No links available from uploaded magnet")
        }
        
        // Unlock first link
        val unlockResponse = retrofitApi.unlockLink(
            apiKey = getApiKey(),
            link = links.first()
        )
        
        // downloadUrl is preferred, then the plain link field of the unlock payload.
        return unlockResponse.data?.link?.downloadUrl
            ?: unlockResponse.data?.link?.link
            ?: throw IllegalStateException("No download URL returned from unlock")
    }
}
