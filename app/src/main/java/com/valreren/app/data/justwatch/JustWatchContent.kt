/*
 * Serializable model of a JustWatch content lookup; every field has a default, so missing JSON
 * keys decode to zero, empty or null values.
 */
package com.valreren.app.data.justwatch

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class JustWatchContent(
    val id: Int = 0,
    val title: String = "",
    @SerialName("full_path") val fullPath: String? = null,
    @SerialName("poster") val posterUrl: String? = null,
    val offers: List<JustWatchOfferDto> = emptyList(),
)
