package com.valreren.app.data.addon

import com.valreren.app.data.image.CatalogImageNormalizer
import com.valreren.app.domain.model.MetaPreview

/**
 * Fetch catalog from network, normalize its images and cache it for 15 min,
 * returning the fresh result.
 */
internal suspend fun StremioAddonClientImpl.fetchAndCacheCatalog(
    catalogUrl: String, cacheKey: String,
): List<MetaPreview> {
    val response = api.getCatalog(catalogUrl)
    val normalized = response.metas.map { CatalogImageNormalizer.normalizeMetaPreview(it) }
    // 900_000 ms is 15 min; the normalized list is cached, so cache hits and fresh fetches return
    // the same image form.
    cacheManager.set(cacheKey, normalized, 900_000L, metaPreviewListSerializer)
    return normalized
}
