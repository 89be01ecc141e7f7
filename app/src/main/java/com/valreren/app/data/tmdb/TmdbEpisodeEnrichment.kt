/*
 * Carries the display details for a single episode.
 */
package com.valreren.app.data.tmdb

/**
 * Only the season and episode numbers are non-null, and the vote average is kept as text.
 */
data class TmdbEpisodeEnrichment(
    val name: String?,
    val overview: String?,
    val stillPath: String?,
    val airDate: String?,
    val episodeNumber: Int,
    val seasonNumber: Int,
    val voteAverage: String?,
)
