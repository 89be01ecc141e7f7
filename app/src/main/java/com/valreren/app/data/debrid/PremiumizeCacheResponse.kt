/*
 * Holds a serializable reply made of a success flag, an optional message and an optional list of
 * PremiumizeCacheItem entries.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding still succeeds when success, message or response is
 * missing from the input.
 */
@Serializable
@Stable
data class PremiumizeCacheResponse(
    val success: Boolean = false,
    val message: String? = null,
    val response: List<PremiumizeCacheItem>? = null
)
