package com.valreren.app.domain.model

import androidx.compose.runtime.Stable

/**
 * Every id form we know about a single title; [forAddon] produces the
 * identifier for a given addon.
 */
@Stable
data class ContentId(
    val tmdbId: Int?,
    val imdbId: String?,
    val tmdbPrefixed: String?,
    val tmdbUnderscored: String?,
) {
    /**
     * The id an addon expects, derived from its prefix. Anything we lack yields
     * an empty string.
     */
    fun forAddon(addonIdPrefix: String): String = when (addonIdPrefix) {
        "tmdb:" -> tmdbPrefixed.orEmpty()
        "tmdb_" -> tmdbUnderscored.orEmpty()
        else -> imdbId.orEmpty()
    }
}
