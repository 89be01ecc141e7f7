/*
 * knownFor exposes the appended credits' cast. It is null when combined_credits was not appended,
 * and empty when it was appended but lists nothing.
 */
package com.valreren.app.data.tmdb

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A person as /person/{id} returns it with combined_credits appended. */
@Serializable
@Stable
data class TmdbPersonResponse(
    val id: Int,
    val name: String = "",
    @SerialName("profile_path") val profilePath: String? = null,
    @SerialName("combined_credits") val combinedCredits: TmdbPersonCredits? = null,
) {
    /** The movies and series the person appears in. */
    val knownFor: List<TmdbKnownForItem>? get() = combinedCredits?.cast
}

@Serializable
@Stable
data class TmdbPersonCredits(
    val cast: List<TmdbKnownForItem> = emptyList(),
)
