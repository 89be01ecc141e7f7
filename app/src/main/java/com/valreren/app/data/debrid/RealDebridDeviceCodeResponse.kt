package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Real-Debrid device code, from oauth/v2/device/code. */
@Serializable
@Stable
data class RealDebridDeviceCodeResponse(
    @SerialName("device_code") val deviceCode: String = "",
    @SerialName("user_code") val userCode: String = "",
    val interval: Int = 5,
    @SerialName("expires_in") val expiresIn: Int = 600,
    @SerialName("verification_url") val verificationUrl: String = "",
    @SerialName("direct_verification_url") val directVerificationUrl: String? = null,
)
