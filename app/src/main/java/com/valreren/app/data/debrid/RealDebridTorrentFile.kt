package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One file of a Real-Debrid torrent; selected is 1 when the file is picked for download. */
@Serializable
@Stable
data class RealDebridTorrentFile(
    val id: Int = 0,
    val path: String = "",
    val bytes: Long = 0L,
    val selected: Int = 0,
)
