/*
 * Serializable wrapper around one TraktIdsDto; a missing ids field decodes to a default
 * TraktIdsDto.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktSyncNotFoundIds(
    val ids: TraktIdsDto = TraktIdsDto(),
)
