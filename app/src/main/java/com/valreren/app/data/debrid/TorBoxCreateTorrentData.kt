package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of createtorrent. */
@Serializable
@Stable
data class TorBoxCreateTorrentData(
    @SerialName("torrent_id") val torrentId: String? = null,
    val hash: String? = null,
    val name: String? = null,
)
