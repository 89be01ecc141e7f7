/*
 * Serializable rating and ids; neither field has a default, so both are required.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktRatingItemBody(val rating: Int, val ids: TraktIdsDto)
