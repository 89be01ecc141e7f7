/*
 * Declares Retrofit GET calls for the Stremio addon protocol: manifest, catalog, meta, streams and
 * subtitles. Each takes an absolute URL through @Url, so Retrofit skips the base URL and decodes
 * the body into the matching domain model.
 */
package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.CatalogResponse
import com.valreren.app.domain.model.MetaResponse
import com.valreren.app.domain.model.StreamResponse
import com.valreren.app.domain.model.SubtitleResponse
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Stremio addon protocol endpoints. Callers build the full URL.
 */
interface StremioAddonApi {
    /**
     * A non-2xx status or decode failure throws from this suspend call.
     */
    @GET
    suspend fun getManifest(@Url fullUrl: String): AddonManifest

    @GET
    suspend fun getCatalog(@Url fullUrl: String): CatalogResponse

    @GET
    suspend fun getMeta(@Url fullUrl: String): MetaResponse

    @GET
    suspend fun getStreams(@Url fullUrl: String): StreamResponse

    @GET
    suspend fun getSubtitles(@Url fullUrl: String): SubtitleResponse
}
