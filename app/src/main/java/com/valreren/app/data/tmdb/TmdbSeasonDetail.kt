/*
 * Decodes one season and its episodes; missing numbers decode as 0, and a missing episode list as
 * null.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TmdbSeasonDetail(
    @SerialName("season_number") val seasonNumber: Int = 0,
    val episodes: List<TmdbEpisode>? = null,
)

/**
 * airDate stays the raw date string as TMDB sends it.
 */
@Serializable
@Stable
data class TmdbEpisode(
    @SerialName("episode_number") val episodeNumber: Int = 0,
    @SerialName("season_number") val seasonNumber: Int = 0,
    val name: String? = null,
    val overview: String? = null,
    @SerialName("still_path") val stillPath: String? = null,
    @SerialName("air_date") val airDate: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
)
