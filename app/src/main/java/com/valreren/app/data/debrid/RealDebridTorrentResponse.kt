/*
 * Holds one torrent record decoded with kotlinx.serialization; every field has a default, so JSON
 * missing any key still decodes.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * When absent, files and links decode to null, not to empty lists.
 */
@Stable @Serializable
data class RealDebridTorrentResponse(
    val id: String = "", val filename: String = "", val originalFilename: String? = null,
    val hash: String = "", val bytes: Long = 0L, val progress: Float = 0f,
    val status: String = "", val files: List<RealDebridTorrentFile>? = null, val links: List<String>? = null
)
