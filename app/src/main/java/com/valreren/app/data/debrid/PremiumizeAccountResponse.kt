/*
 * Holds a decoded JSON account reply, mapping its snake_case keys to Kotlin properties through
 * SerialName.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes as false or null instead of failing, and
 * an empty object reads as unsuccessful and not premium.
 */
@Serializable
@Stable
data class PremiumizeAccountResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("customer_id") val customerId: Long? = null,
    val email: String? = null,
    val premium: Boolean = false,
    @SerialName("premium_until") val premiumUntil: Long? = null,
    @SerialName("limit_used") val limitUsed: Long? = null,
    @SerialName("limit_max") val limitMax: Long? = null,
    @SerialName("traffic_used") val trafficUsed: Long? = null,
    @SerialName("traffic_left") val trafficLeft: Long? = null
)
