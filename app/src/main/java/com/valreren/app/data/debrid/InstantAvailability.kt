package com.valreren.app.data.debrid

import androidx.compose.runtime.Stable

/** Result of an instant-availability lookup against a debrid service. */
@Stable
data class InstantAvailability(
    val isCached: Boolean,
    val qualities: List<String> = emptyList(),
)
