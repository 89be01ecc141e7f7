/*
 * Decoding target for a series detail request. name defaults to empty and every list to empty, so
 * networks and creators can be read without null checks.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TmdbTvDetail(
    val id: Int,
    val name: String = "",
    val overview: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    val genres: List<TmdbGenre> = emptyList(),
    @SerialName("production_companies") val productionCompanies: List<TmdbCompany> = emptyList(),
    val networks: List<TmdbCompany> = emptyList(),
    @SerialName("created_by") val createdBy: List<TmdbPersonBrief> = emptyList(),
)
