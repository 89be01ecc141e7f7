package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Magnets accepted by magnet/upload. */
@Serializable
@Stable
data class AllDebridMagnetResponse(
    val magnets: List<AllDebridMagnet>? = null,
)
