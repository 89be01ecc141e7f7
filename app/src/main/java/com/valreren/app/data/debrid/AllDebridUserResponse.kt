/*
 * Holds account details decoded from JSON by kotlinx.serialization, mapping snake_case keys onto
 * properties, and is marked stable for Compose.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys still decode; a missing is_premium reads as false,
 * not null.
 */
@Serializable
@Stable
data class AllDebridUserResponse(
    val id: Int? = null,
    val email: String? = null,
    val username: String? = null,

    @SerialName("is_premium")
    val isPremium: Boolean = false,

    @SerialName("premium_until")
    val premiumUntil: Long? = null,

    @SerialName("traffic_left")
    val trafficLeft: Long? = null,

    @SerialName("traffic_max")
    val trafficMax: Long? = null,
)
