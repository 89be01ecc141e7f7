/*
 * Item in a sync body; ids are required, title and year optional.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktSyncItem(
    val ids: TraktIdsDto,
    val title: String? = null,
    val year: Int? = null,
)
