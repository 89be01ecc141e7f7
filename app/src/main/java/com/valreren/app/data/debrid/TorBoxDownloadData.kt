package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of requestdl: the direct download URL. */
@Serializable
@Stable
data class TorBoxDownloadData(
    val url: String? = null,
)
