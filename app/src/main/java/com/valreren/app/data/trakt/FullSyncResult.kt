/*
 * Plain counts returned by a full sync, one per synced area.
 */
package com.valreren.app.data.trakt

data class FullSyncResult(
    val watchlistImported: Int,
    val watchlistExported: Int,
    val historyImported: Int,
    val ratingsSynced: Int,
)
