package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-device client credentials from oauth/v2/device/credentials; both stay blank until the user
 * has entered the code.
 */
@Serializable
@Stable
data class RealDebridDeviceCredentialsResponse(
    @SerialName("client_id") val clientId: String = "",
    @SerialName("client_secret") val clientSecret: String = "",
)
