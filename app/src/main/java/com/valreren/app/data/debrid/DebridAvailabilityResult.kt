/*
 * Holds one provider's answer on whether a given hash is cached, with optional qualities and a
 * failure reason.
 */
package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable
import com.valreren.app.domain.model.DebridProvider

@Stable
data class DebridAvailabilityResult(
    val provider: DebridProvider,
    val hash: String,
    val isCached: Boolean,
    val qualities: List<String> = emptyList(),
    val failureReason: String? = null,
)
