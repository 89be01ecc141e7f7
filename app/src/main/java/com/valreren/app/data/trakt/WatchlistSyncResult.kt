/*
 * Counts of one watchlist sync, pushed and imported.
 */
package com.valreren.app.data.trakt

data class WatchlistSyncResult(
    val pushedToRemote: Int,
    val importedFromRemote: Int,
)
