package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device-code step of the OAuth device flow: the user enters [userCode] at [verificationUrl]
 * while the app polls with [deviceCode] every [intervalSeconds] for up to [expiresIn] seconds.
 */
@Serializable
@Stable
data class DeviceCodeResponse(
    @SerialName("device_code") val deviceCode: String,
    @SerialName("user_code") val userCode: String,
    @SerialName("verification_url") val verificationUrl: String,
    @SerialName("expires_in") val expiresIn: Int,
    @SerialName("interval") val intervalSeconds: Int = 5,
)
