package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

/**
 * A legal place to watch a title: [provider] is its display name, [type] the JustWatch
 * monetization type ("flatrate", "rent", "buy", "free", "ads"), [price] a display price ("Free"
 * for free offers, else e.g. "$3.99") or null.
 */
@Stable
data class JustWatchOffer(
    val provider: String,
    val type: String,
    val url: String?,
    val price: String?,
)
