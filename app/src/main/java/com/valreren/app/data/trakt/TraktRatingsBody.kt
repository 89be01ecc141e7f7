/*
 * Body of the sync/ratings call, with separate movie and show lists.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktRatingsBody(
    val movies: List<TraktRatingItemBody>? = null,
    val shows: List<TraktRatingItemBody>? = null,
)
