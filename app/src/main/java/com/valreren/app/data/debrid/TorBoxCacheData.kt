package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of checkcached, keyed by info hash. */
@Serializable
@Stable
data class TorBoxCacheData(
    val hashes: Map<String, TorBoxCacheResult>? = null,
)
