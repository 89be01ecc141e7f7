/*
 * Decoded reply to an AllDebrid PIN check; all fields have defaults, so absent keys read as null
 * or false.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Stable
@Serializable
data class AllDebridPinCheckResponse(
    @SerialName("apikey") val apiKey: String? = null,
    val activated: Boolean = false,
    val expires: Long? = null,
)
