package com.valreren.app.data.justwatch

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The provider behind an offer: clearName is its display name ("Netflix"). */
@Serializable
@Stable
data class JustWatchPackageDto(
    @SerialName("id") val id: Int? = null,
    @SerialName("clear_name") val clearName: String? = null,
    @SerialName("technical_name") val technicalName: String? = null,
)
