package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable

/** Codes and verification details returned by a device-code request. */
@Stable
data class DeviceCodeResponse(
    val userCode: String,
    val deviceCode: String,
    val interval: Int,
    val verificationUrl: String,
    val expiresInSeconds: Int = 600,
)
