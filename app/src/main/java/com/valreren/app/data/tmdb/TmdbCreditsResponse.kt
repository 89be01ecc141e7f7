/*
 * Decoding targets for the credits endpoints; every field is optional, so partial answers still
 * decode.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A list the response omits decodes as null, not as empty.
 */
@Serializable
@Stable
data class TmdbCreditsResponse(
    val cast: List<TmdbCastCredit>? = null,
    val crew: List<TmdbCrewCredit>? = null,
)

@Serializable
@Stable
data class TmdbCastCredit(
    val id: Int? = null,
    val name: String? = null,
    val character: String? = null,
    @SerialName("profile_path") val profilePath: String? = null,
    val order: Int? = null,
)

/**
 * jobTitle reads TMDB's job key, e.g. Director.
 */
@Serializable
@Stable
data class TmdbCrewCredit(
    val id: Int? = null,
    val name: String? = null,
    @SerialName("job") val jobTitle: String? = null,
    @SerialName("profile_path") val profilePath: String? = null,
)
