package com.valreren.app.domain.model

/** Debrid availability of a title: whether it is cached, its best quality, HDR and Atmos. */
data class CacheBadge(
    val isCached: Boolean = false,
    val highestQuality: String? = null,
    val hasHDR: Boolean = false,
    val hasAtmos: Boolean = false,
)
