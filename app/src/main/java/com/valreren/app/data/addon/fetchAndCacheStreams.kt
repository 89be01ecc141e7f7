package com.valreren.app.data.addon

import android.util.Log
import com.valreren.app.BuildConfig
import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.Stream

/**
 * Fetch streams from a single sub-addon and cache the result for 2 hours.
 * An empty list is cached as well.
 *
 * Also logs diagnostic info (URL vs hash stream field counts) on debug builds.
 */
internal suspend fun StremioAddonClientImpl.fetchAndCacheStreams(
    streamUrl: String, addon: AddonInstance, cacheKey: String,
): List<Stream> {
    // A failing request throws before anything is cached, leaving any earlier entry untouched.
    val response = api.getStreams(streamUrl)
    if (BuildConfig.DEBUG) {
        // Diagnostic: log url vs infoHash field counts.
        val urlCount = response.streams.count { it.url != null }
        // Counts are separate, so a stream with both fields adds to both.
        val hashCount = response.streams.count { it.infoHash != null }
        Log.d(
            "AddonClient",
            "[${addon.id}] Response: ${response.streams.size} streams, " +
                "urlField=$urlCount, hashField=$hashCount",
        )
    }
    // 7_200_000 ms is 2 h; the list is cached even when empty, so an empty answer is not refetched
    // until it expires.
    cacheManager.set(cacheKey, response.streams, 7_200_000L, streamListSerializer)
    return response.streams
}
