package com.valreren.app.data.addon

import com.valreren.app.domain.model.SubtitleEntry

/**
 * Fetch subtitles from a single sub-addon and cache the result for 24 h.
 */
internal suspend fun StremioAddonClientImpl.fetchAndCacheSubtitles(
    subtitleUrl: String, cacheKey: String,
): List<SubtitleEntry> {
    val response = api.getSubtitles(subtitleUrl)
    // 86_400_000 ms is 24 h; an empty subtitle list is cached too.
    cacheManager.set(cacheKey, response.subtitles, 86_400_000L, subtitleListSerializer)
    return response.subtitles
}
