/*
 * Holds one addon health check's outcome; stream timing, stream count and error are nullable and
 * may be absent.
 */
package com.valreren.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class AddonHealthCheckResult(
    val addonId: String,
    val status: String,
    val manifestResponseMs: Long,
    val streamResponseMs: Long?,
    val manifestValid: Boolean,
    val streamCount: Int?,
    val error: String?,
    val checkedAt: String
)
