/*
 * Encodes as a JSON object with one client_id field, the device-code request body.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class DeviceCodeRequest(
    @SerialName("client_id") val clientId: String,
)
