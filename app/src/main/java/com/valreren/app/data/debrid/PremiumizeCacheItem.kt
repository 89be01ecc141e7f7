package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One cached file reported by cache/check. */
@Serializable
@Stable
data class PremiumizeCacheItem(
    val filename: String? = null,
    val filesize: Long? = null,
    @SerialName("stream_link") val streamLink: String? = null,
)
