package com.valreren.app.data.justwatch

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Where an offer opens: the provider's web page for the title. */
@Serializable
@Stable
data class JustWatchUrlsDto(
    @SerialName("standard_web") val standardWeb: String? = null,
)
