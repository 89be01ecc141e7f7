/*
 * Serializable rating entry; missing fields take their defaults, and movie and show are both
 * nullable.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktRatingItem(
    val rating: Int = 0,
    @SerialName("rated_at") val ratedAt: String = "",
    val movie: TraktMovie? = null,
    val show: TraktShow? = null
)
