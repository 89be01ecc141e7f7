/*
 * Sets out the client contract, where each fetch returns a Result instead of throwing. Catalog and
 * meta calls target one addon, while streams and subtitles take a list of addons.
 */
package com.valreren.app.data.addon

import com.valreren.app.domain.model.AddonInstance
import com.valreren.app.domain.model.AddonManifest
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.Stream
import com.valreren.app.domain.model.SubtitleEntry

interface StremioAddonClient {
    /**
     * ManifestUpdateManager.fetchAndValidate retries this call when the Result is a failure.
     */
    suspend fun loadManifest(url: String): Result<AddonManifest>
    suspend fun getCatalog(
        addon: AddonInstance,
        type: String,
        id: String,
        extra: Map<String, String> = emptyMap()
    ): Result<List<MetaPreview>>
    suspend fun getMeta(
        addon: AddonInstance,
        type: String,
        id: String
    ): Result<MetaItem>
    suspend fun getStreams(
        addons: List<AddonInstance>,
        type: String,
        id: String
    ): Result<List<Stream>>

    /**
     * Query the given addons for subtitles, with optional video id, hash, size and filename.
     */
    suspend fun getSubtitles(
        addons: List<AddonInstance>,
        type: String,
        id: String,
        videoId: String? = null,
        videoHash: String? = null,
        videoSize: Long? = null,
        filename: String? = null,
    ): Result<List<SubtitleEntry>>

    /**
     * Returns a plain Long, not a Result like the other calls.
     */
    suspend fun checkHealth(addon: AddonInstance): Long
}
