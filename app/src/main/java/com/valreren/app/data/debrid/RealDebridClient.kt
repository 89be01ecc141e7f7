/*
 * Wraps the Real-Debrid REST service behind the DebridApi interface, turning its account,
 * availability, torrent and link responses into the app's own models. Every call builds a bearer
 * header from the token stored for REAL_DEBRID, so each operation fails or reports unavailable
 * when no token is saved. Availability checks turn cached file variants into a sorted list of
 * quality labels. Download resolution adds a magnet, polls the torrent with growing delays and
 * unrestricts its first link, and cloud item resolution reuses the same unrestrict step for
 * torrents already in the account.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.domain.model.DebridProvider
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay

/**
 * Real-Debrid implementation of [DebridApi].
 *
 * `getDownloadUrl` adds the magnet and polls the torrent until it reaches `downloaded`
 * or a terminal error state, selecting all files once when it waits in
 * `waiting_files_selection`. The first link is then unrestricted into a download URL.
 */
@Singleton
class RealDebridClient @Inject constructor(
    private val retrofitApi: RealDebridApi,
    private val tokenStorage: DebridTokenStorage,
) : DebridApi {

    /**
     * Reads the token afresh on every call, so a token saved or removed later takes effect on the
     * next request; with no token it throws IllegalStateException.
     */
    private fun authHeader(): String {
        val token = tokenStorage.getTokenBlocking(DebridProvider.REAL_DEBRID)
            ?: error("Real-Debrid token not found")
        return "Bearer $token"
    }

    /**
     * Any failure of the account request, including a missing token or a network error, is logged
     * and reported as false rather than thrown.
     */
    override suspend fun checkTokenValidity(): Boolean {
        return try {
            getAccountInfo()
            true
        } catch (e: Exception) {
            Log.w(TAG, "Token validation failed", e)
            false
        }
    }

    /**
     * premiumUntil is taken as seconds and scaled to milliseconds, so 1000 becomes 1_000_000; a
     * null value yields 0, and only premium == 1 counts as premium.
     */
    override suspend fun getAccountInfo(): DebridAccountInfo {
        val response = retrofitApi.getAccountInfo(authHeader())
        return DebridAccountInfo(
            email = response.email,
            expiresAt = (response.premiumUntil ?: 0L) * 1000,
            isPremium = response.premium == 1,
            trafficUsed = response.trafficUsed,
            trafficMax = response.trafficMax,
        )
    }

    override suspend fun checkInstantAvailability(hashes: List<String>): Map<String, InstantAvailability> {
        if (hashes.isEmpty()) return emptyMap()
        val results = mutableMapOf<String, InstantAvailability>()
        // Each hash is requested individually so a failure only affects that hash.
        for (hash in hashes) {
            // The header is built inside the try, so a missing token marks every hash as not
            // cached instead of throwing.
            try {
                val raw = retrofitApi.checkInstantAvailability(authHeader(), hash)
                val match = raw.values.any { infoList ->
                    // A hash counts as cached if any group contains a non-empty variant list.
                    infoList.any { it.isNotEmpty() }
                }
                val qualities = if (match) extractQualities(raw) else emptyList()
                results[hash] = InstantAvailability(isCached = match, qualities = qualities)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to check availability for hash=$hash", e)
                results[hash] = InstantAvailability(false)
            }
        }
        return results
    }

    /**
     * Walks every variant of every group, skipping entries with no filename, and keeps each label
     * once; for variants whose names contain 720 and 2160 the result is ["4K", "720p"].
     */
    private fun extractQualities(raw: Map<String, List<List<RealDebridAvailabilityVariant>>>): List<String> {
        val qualities = mutableListOf<String>()
        for ((_, infoLists) in raw) {
            for (infoList in infoLists) {
                for (info in infoList) {
                    val filename = info.filename ?: continue
                    val quality = detectQuality(filename)
                    if (quality != null && quality !in qualities) qualities.add(quality)
                }
            }
        }
        return qualities.sortedByDescending { qualityScore(it) }
    }

    /**
     * Checks run from highest to lowest, so a name containing both 2160 and 1080 gives 4K;
     * matching is by substring, so any digit run containing 1080 counts, and only the 4k test
     * ignores case.
     */
    private fun detectQuality(filename: String): String? = when {
        "2160" in filename || "4k" in filename.let { it.lowercase() } -> "4K"
        "1080" in filename -> "1080p"
        "720" in filename -> "720p"
        "480" in filename -> "480p"
        else -> null
    }

    /**
     * Labels outside the four known ones score 0 and sort last.
     */
    private fun qualityScore(quality: String): Int = when (quality) {
        "4K" -> 4
        "1080p" -> 3
        "720p" -> 2
        "480p" -> 1
        else -> 0
    }

    override suspend fun getDownloadUrl(magnetOrHash: String): String {
        // A 40-character value is treated as an info hash; anything else is passed through as is.
        val magnet = if (magnetOrHash.length == 40) "magnet:?xt=urn:btih:$magnetOrHash" else magnetOrHash
        val auth = authHeader()

        val magnetResponse = retrofitApi.addMagnet(auth, magnet)
        val torrentId = magnetResponse.id
        if (torrentId.isBlank()) error("Failed to add magnet: no torrent ID returned")
        Log.d(TAG, "Magnet added, torrentId=$torrentId; beginning resolution poll")

        val startTime = System.currentTimeMillis()
        // Each poll multiplies the delay by 1.5 up to the cap, giving 2000, 3000, 4500, 6750, then
        // 8000 ms for every later poll.
        var pollInterval = INITIAL_POLL_INTERVAL_MS
        // Limits selectFiles to a single request even when the torrent reports
        // waiting_files_selection on several polls.
        var selectedFiles = false

        while (true) {
            val info = retrofitApi.getTorrentInfo(auth, torrentId)
            val status = info.status
            val progress = info.progress
            val links = info.links
            Log.d(TAG, "Torrent $torrentId status=$status, progress=$progress, links=${links?.size ?: 0}, elapsed=${System.currentTimeMillis() - startTime}ms")

            // Any other status, such as one still queued or downloading, falls through to the
            // timeout check and another poll.
            when (status) {
                "downloaded" -> {
                    if (links.isNullOrEmpty()) {
                        error("Torrent $torrentId is downloaded but has no links")
                    }
                    val unrestrict = retrofitApi.unrestrictLink(auth, links.first())
                    // The download field is preferred; link is used only when download is null.
                    val url = unrestrict.download ?: unrestrict.link
                    ?: error("No download URL returned from unrestrict")
                    Log.i(TAG, "Resolved torrent $torrentId → ${url.take(50)}...")
                    return url
                }
                in TERMINAL_ERROR_STATUSES -> {
                    error("Torrent $torrentId reached terminal status: $status")
                }
                "waiting_files_selection" -> {
                    if (!selectedFiles) {
                        Log.d(TAG, "Selecting all files for torrent $torrentId")
                        retrofitApi.selectFiles(auth, torrentId, "all")
                        selectedFiles = true
                    }
                }
            }

            // The limit is checked before sleeping, so a check made just under 120 seconds is
            // followed by one more delay and poll, letting resolution run about one interval past
            // the limit.
            val elapsed = System.currentTimeMillis() - startTime
            if (elapsed >= MAX_POLL_TOTAL_MS) {
                error("Torrent $torrentId resolution timed out after ${elapsed}ms (status=$status)")
            }
            delay(pollInterval)
            pollInterval = (pollInterval * POLL_BACKOFF_FACTOR).toLong().coerceAtMost(MAX_POLL_INTERVAL_MS)
        }
    }

    override suspend fun listCloudItems(): List<DebridCloudItem> {
        // Names fall back to originalFilename and then to a fixed label when filename is blank; a
        // size of zero or less becomes null, and only the first link is exposed as playableUrl.
        return retrofitApi.getTorrents(authHeader()).map { torrent ->
            DebridCloudItem(
                provider = DebridProvider.REAL_DEBRID,
                id = torrent.id,
                name = torrent.filename.ifBlank { torrent.originalFilename ?: "Real-Debrid torrent" },
                status = torrent.status,
                progress = torrent.progress,
                sizeBytes = torrent.bytes.takeIf { it > 0 },
                fileCount = torrent.files?.size ?: 0,
                playableUrl = torrent.links?.firstOrNull(),
            )
        }
    }

    override suspend fun resolveCloudItem(item: DebridCloudItem): String? {
        // Items without a playable link resolve to null without any request; otherwise the link is
        // unrestricted, preferring download over link.
        val link = item.playableUrl ?: return null
        val response = retrofitApi.unrestrictLink(authHeader(), link)
        return response.download ?: response.link
    }

    companion object {
        private const val TAG = "RealDebridClient"
        private const val INITIAL_POLL_INTERVAL_MS = 2_000L
        private const val MAX_POLL_INTERVAL_MS = 8_000L
        private const val POLL_BACKOFF_FACTOR = 1.5
        private const val MAX_POLL_TOTAL_MS = 120_000L

        /**
         * Statuses in this set make getDownloadUrl throw on the poll that sees them instead of
         * waiting for the timeout.
         */
        private val TERMINAL_ERROR_STATUSES = setOf(
            "error",
            "magnet_error",
            "dead",
            "virus",
        )
    }
}
