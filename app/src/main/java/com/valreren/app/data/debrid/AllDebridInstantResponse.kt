package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Result of magnet/instant: one entry per hash asked for. */
@Serializable
@Stable
data class AllDebridInstantResponse(
    val magnets: List<AllDebridInstantItem>? = null,
)
