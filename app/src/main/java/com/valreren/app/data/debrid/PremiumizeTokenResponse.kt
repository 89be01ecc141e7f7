package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Token poll reply; accessToken stays blank while the user has not confirmed, and error then
 * names the reason (authorization_pending, slow_down, ...).
 */
@Serializable
@Stable
data class PremiumizeTokenResponse(
    @SerialName("access_token") val accessToken: String = "",
    @SerialName("token_type") val tokenType: String? = null,
    @SerialName("expires_in") val expiresIn: Long? = null,
    val error: String? = null,
)
