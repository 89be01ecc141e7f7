package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of magnet/status. */
@Serializable
@Stable
data class AllDebridMagnetStatusResponse(
    val magnets: List<AllDebridMagnet>? = null,
)
