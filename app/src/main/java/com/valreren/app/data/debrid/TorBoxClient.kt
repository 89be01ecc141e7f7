/*
 * Implements the debrid API for the TorBox provider by turning calls on the injected TorBoxApi
 * into domain results. Every request rebuilds a bearer header from the token stored for TOR_BOX,
 * so a missing token throws before any network call. The token check reuses the account call, and
 * the availability check sends one request per hash. Getting a download link runs three calls in
 * order: create the torrent, read its file list, then request a link for the largest file. Cloud
 * listing maps the torrent list into items and drops entries that have no id.
 */
package com.valreren.app.data.debrid

import android.util.Log
import com.valreren.app.domain.model.DebridProvider
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TorBoxClient @Inject constructor(
    private val retrofitApi: TorBoxApi,
    private val tokenStorage: DebridTokenStorage
) : DebridApi {

    companion object {
        private const val TAG = "TorBoxClient"
    }

    /**
     * Called afresh for each request, so a token saved or cleared between calls is picked up; it
     * throws IllegalStateException when none is stored.
     */
    private fun authHeader(): String {
        val token = tokenStorage.getTokenBlocking(DebridProvider.TOR_BOX)
            ?: throw IllegalStateException("TorBox token not found")
        return "Bearer $token"
    }

    /**
     * Any exception from getAccountInfo, including a missing token or absent data, is logged and
     * reported as false.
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

    override suspend fun getAccountInfo(): DebridAccountInfo {
        val response = retrofitApi.getAccountInfo(authHeader())
        val data = response.data ?: throw IllegalStateException("No user data returned")
        // Missing fields get defaults: an empty email, an expiry of 0 and a traffic cap of
        // Long.MAX_VALUE. premiumUntil is multiplied by 1000, so 1700000000 becomes 1700000000000
        // milliseconds.
        return DebridAccountInfo(
            email = data.email ?: "",
            expiresAt = (data.premiumUntil ?: 0L) * 1000, // TorBox returns seconds
            isPremium = data.isPremium,
            trafficUsed = data.trafficUsed ?: 0L,
            trafficMax = data.trafficMax ?: Long.MAX_VALUE
        )
    }

    override suspend fun checkInstantAvailability(hashes: List<String>): Map<String, InstantAvailability> {
        if (hashes.isEmpty()) return emptyMap()

        val results = mutableMapOf<String, InstantAvailability>()

        // Check each hash individually; hash keys are matched case-insensitively
        for (hash in hashes) {
            try {
                // A failure for one hash is caught below and recorded as not cached, so the
                // remaining hashes are still checked.
                val response = retrofitApi.checkCached(authHeader(), hash)
                val cacheInfo = response.data?.hashes?.entries
                    ?.firstOrNull { it.key.lowercase() == hash.lowercase() }?.value

                val isCached = cacheInfo?.cached ?: false
                val qualities = if (isCached) {
                    // Files whose names match no quality are dropped, and duplicates are kept, so
                    // two files containing 1080 yield ["1080p", "1080p"].
                    cacheInfo?.files?.mapNotNull { file ->
                        detectQuality(file.name ?: "")
                    } ?: emptyList()
                } else {
                    emptyList()
                }

                results[hash] = InstantAvailability(
                    isCached = isCached,
                    qualities = qualities
                )
            } catch (e: Exception) {
                Log.w(TAG, "Failed to check availability for hash=$hash", e)
                results[hash] = InstantAvailability(false)
            }
        }

        return results
    }

    /**
     * The checks run in order and the first match wins: "Movie.2160p.x265" gives 4K, and a name
     * containing both 1080 and 720 gives 1080p.
     */
    private fun detectQuality(filename: String): String? {
        return when {
            filename.contains("2160", ignoreCase = true) ||
            filename.contains("4k", ignoreCase = true) -> "4K"
            filename.contains("1080", ignoreCase = true) -> "1080p"
            filename.contains("720", ignoreCase = true) -> "720p"
            filename.contains("480", ignoreCase = true) -> "480p"
            else -> null
        }
    }

    /**
     * A 40-character input is treated as a bare info hash and wrapped into a magnet URI; any other
     * input is passed on unchanged.
     */
    override suspend fun getDownloadUrl(magnetOrHash: String): String {
        // Add torrent via magnet
        val magnetUri = if (magnetOrHash.length == 40) {
            "magnet:?xt=urn:btih:$magnetOrHash"
        } else {
            magnetOrHash
        }
        val createResponse = retrofitApi.createTorrent(authHeader(), magnetUri)
        val createData = createResponse.data
            ?: throw IllegalStateException("Failed to create TorBox torrent: no data")
        val torrentId = createData.torrentId
            ?: throw IllegalStateException("Failed to create TorBox torrent: no torrent ID")

        // Get torrent info to list files
        val info = retrofitApi.getTorrentInfo(authHeader(), torrentId)
        val torrent = info.data ?: throw IllegalStateException("No torrent info returned")
        val files = torrent.files ?: throw IllegalStateException("No files in TorBox torrent")
        // Because the list is non-empty, maxByOrNull finds a file. A missing size counts as 0, and
        // among equal sizes the first file wins.
        if (files.isEmpty()) throw IllegalStateException("No files in TorBox torrent")

        // Pick the largest file
        val videoFile = files.maxByOrNull { it.size ?: 0L }

        // Request download
        val downloadResponse = retrofitApi.requestDownload(
            authHeader(),
            torrentId,
            videoFile?.id
        )

        return downloadResponse.data?.url
            ?: throw IllegalStateException("No download URL returned from TorBox")
    }

    override suspend fun listCloudItems(): List<DebridCloudItem> {
        val response = retrofitApi.getTorrentList(authHeader())
        return response.data.orEmpty().mapNotNull { torrent ->
            val id = torrent.id ?: return@mapNotNull null
            // playableUrl is the first file with a non-blank download URL, or null if no file has
            // one.
            DebridCloudItem(
                provider = DebridProvider.TOR_BOX,
                id = id,
                name = torrent.name ?: "TorBox torrent",
                status = torrent.status ?: "unknown",
                progress = torrent.progress,
                sizeBytes = torrent.size,
                fileCount = torrent.files?.size ?: 0,
                playableUrl = torrent.files?.firstOrNull { !it.downloadUrl.isNullOrBlank() }?.downloadUrl
            )
        }
    }
}
