package com.valreren.app.data.addon

import com.valreren.app.domain.model.MetaItem

/**
 * Fetch detailed metadata for a single item from an addon and cache it for 6 h.
 */
internal suspend fun StremioAddonClientImpl.fetchAndCacheMeta(
    metaUrl: String, cacheKey: String,
): MetaItem {
    val response = api.getMeta(metaUrl)
    // 21_600_000 ms is 6 h.
    cacheManager.set(cacheKey, response.meta, 21_600_000L, MetaItem.serializer())
    return response.meta
}
