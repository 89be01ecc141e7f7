/*
 * Models one torrent record as a serializable value in which every field is optional.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Because each field defaults to null, decoding still succeeds when any key is missing from the
 * input.
 */
@Serializable
@Stable
data class TorBoxTorrent(
    val id: String? = null,
    val name: String? = null,
    val hash: String? = null,
    val status: String? = null,
    val progress: Float? = null,
    val size: Long? = null,
    val files: List<TorBoxTorrentFile>? = null
)
