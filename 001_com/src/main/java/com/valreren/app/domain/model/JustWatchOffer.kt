package com.valreren.app.domain.model

/** Where a title can be watched: provider name, offer type (e.g. "flatrate", "rent"), price and link. */
data class JustWatchOffer(
    val provider: String,
    val type: String,
    val price: String? = null,
    val url: String? = null,
)
