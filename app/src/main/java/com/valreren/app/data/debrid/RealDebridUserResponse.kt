/*
 * Holds account details decoded from JSON with kotlinx.serialization; every field has a default,
 * so absent keys decode as zero, empty or null rather than failing.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @Stable
data class RealDebridUserResponse(
    val id: Int = 0,
    val email: String = "",
    val username: String = "",
    val premium: Int = 0,
    @SerialName("premium_until") val premiumUntil: Long? = null,
    @SerialName("traffic_used") val trafficUsed: Long = 0,
    @SerialName("traffic_max") val trafficMax: Long = 0
)
