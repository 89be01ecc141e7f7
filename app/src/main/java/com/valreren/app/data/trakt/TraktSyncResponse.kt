/*
 * Models a sync call's result as four sections (added, existing, not_found, deleted), each falling
 * back to a default-constructed instance, so a body omitting any section still decodes.
 */
package com.valreren.app.data.trakt

import androidx.compose.runtime.Stable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Stable
data class TraktSyncResponse(
    val added: TraktSyncCounts = TraktSyncCounts(),
    val existing: TraktSyncCounts = TraktSyncCounts(),
    @SerialName("not_found")
    val notFound: TraktSyncNotFound = TraktSyncNotFound(),
    val deleted: TraktSyncCounts = TraktSyncCounts(),
)
