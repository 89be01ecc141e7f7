/*
 * Decoded reply when an AllDebrid PIN is issued, carrying the pin, two URLs and timing values.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to defaults: no pin or URLs, expiresIn 0 and checkEvery 10.
 */
@Stable
@Serializable
data class AllDebridPinResponse(
    val pin: String? = null,
    @SerialName("user_url") val userUrl: String? = null,
    @SerialName("base_url") val baseUrl: String? = null,
    @SerialName("expires_in") val expiresIn: Int = 0,
    @SerialName("check_every") val checkEvery: Int = 10,
)
