package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** TorBox user account info. */
@Serializable
@Stable
data class TorBoxUserData(
    val id: Int? = null,
    val email: String? = null,
    @SerialName("premium_until") val premiumUntil: Long? = null,
    @SerialName("is_premium") val isPremium: Boolean = false,
    @SerialName("traffic_used") val trafficUsed: Long? = null,
    @SerialName("traffic_max") val trafficMax: Long? = null,
)
