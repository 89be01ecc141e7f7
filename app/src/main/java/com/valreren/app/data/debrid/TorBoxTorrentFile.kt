package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One file of a TorBox torrent. */
@Serializable
@Stable
data class TorBoxTorrentFile(
    val id: Int? = null,
    val name: String? = null,
    val size: Long? = null,
    @SerialName("download_url") val downloadUrl: String? = null,
)
