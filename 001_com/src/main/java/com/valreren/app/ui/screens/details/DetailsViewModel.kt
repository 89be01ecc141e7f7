package com.valreren.app.ui.screens.details

import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.tmdb.TmdbCastMember
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.MetaItem
import com.valreren.app.domain.model.Stream
import com.valreren.app.ui.components.CastMember

internal fun generatePlayButtonLabel(
    watchProgress: WatchProgress?,
    bestStream: Stream?,
    cacheBadge: CacheBadge?
): String {
    // Progress of 5% or less, or a watched item, falls through to a plain play label rather than
    // resume.
    if (watchProgress != null && watchProgress.progressPercent > 0.05f && !watchProgress.isWatched) {
        val totalSecs = watchProgress.progressSeconds
        // For 125 seconds this gives 2:05; seconds are always padded to two digits.
        val minutes = (totalSecs / 60).toInt()
        val seconds = (totalSecs % 60).toInt()
        if (minutes > 0) {
            return "\u25B6 Resume ${minutes}:${seconds.toString().padStart(2, '0')}"
        }
        return "\u25B6 Resume 0:${seconds.toString().padStart(2, '0')}"
    }

    val isCached = cacheBadge?.isCached ?: false
    val highestQuality = cacheBadge?.highestQuality

    // The quality label is shown only for cached streams; an uncached best stream gets the same
    // label as no stream.
    return if (isCached && highestQuality == "4K") {
        "\u25B6 Play in 4K \u26A1"
    } else if (isCached && highestQuality != null) {
        "\u25B6 Play in $highestQuality \u26A1"
    } else if (isCached) {
        "\u25B6 Play \u26A1"
    } else if (bestStream != null) {
        "\u25B6 Play"
    } else {
        "\u25B6 Play"
    }
}

internal fun buildMetadataLine(meta: MetaItem?): String {
    // A null meta yields an empty line, and missing fields are skipped so no stray separators
    // appear.
    if (meta == null) return ""
    val parts = mutableListOf<String>()
    meta.releaseInfo?.let { parts.add(it) }
    meta.runtime?.let { parts.add(it) }
    meta.imdbRating?.let { parts.add("\u2605 $it TMDB") }
    return parts.joinToString(" \u00B7 ")
}

private fun tmdbProfileUrl(path: String?): String? {
    if (path.isNullOrBlank()) return null
    // The path is appended as given, so it is expected to start with a slash.
    return "https://image.tmdb.org/t/p/w185$path"
}

/**
 * Only the first ten are kept, and a missing character becomes an empty string.
 */
private fun List<TmdbCastMember>.toUiCastMembers(limit: Int = 10): List<CastMember> =
    take(limit).map { CastMember(name = it.name, character = it.character ?: "", profileUrl = tmdbProfileUrl(it.profilePath)) }

private fun List<String>.toNameOnlyCastMembers(limit: Int = 10): List<CastMember> =
    take(limit).map { CastMember(name = it, character = "") }
