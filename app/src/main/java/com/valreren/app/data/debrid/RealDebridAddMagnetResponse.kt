package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of torrents/addMagnet. */
@Serializable
@Stable
data class RealDebridAddMagnetResponse(
    val id: String = "",
    val uri: String? = null,
)
