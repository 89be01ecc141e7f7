/*
 * Adds or removes a title on a profile's watchlist through the Trakt service, picking the
 * direction from the local watchlist table. toggle reads the DAO flag first, then delegates to add
 * or remove. Each of these returns a ToggleResult whose isInWatchlist is the requested state and
 * whose traktSynced records whether the remote call succeeded. Remote failures are logged, not
 * thrown.
 */
package com.valreren.app.domain.usecase

import android.util.Log
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.trakt.TraktService
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ToggleWatchlistUseCase @Inject constructor(
    private val traktService: TraktService,
    private val watchlistDao: WatchlistDao,
) {
    companion object {
        private const val TAG = "ToggleWatchlistUC"
    }

    /**
     * isInWatchlist holds the state the caller asked for, even when traktSynced is false.
     */
    data class ToggleResult(
        val isInWatchlist: Boolean,
        val traktSynced: Boolean,
    )

    suspend fun toggle(
        profileId: Int,
        mediaId: String,
        mediaType: String,
        title: String,
        posterUrl: String? = null,
        year: Int? = null,
    ): ToggleResult {
        /**
         * For example, if the DAO reports false for profile 3 and "tt1", the add branch runs and
         * the result has isInWatchlist set to true.
         */
        val isCurrentlyInWatchlist = watchlistDao.isInWatchlist(profileId, mediaId)

        return if (!isCurrentlyInWatchlist) {
            add(profileId, mediaId, mediaType, title, posterUrl, year)
        } else {
            remove(profileId, mediaId, mediaType)
        }
    }

    suspend fun isInWatchlist(profileId: Int, mediaId: String): Boolean {
        return watchlistDao.isInWatchlist(profileId, mediaId)
    }

    suspend fun add(
        profileId: Int,
        mediaId: String,
        mediaType: String,
        title: String,
        posterUrl: String? = null,
        year: Int? = null,
    ): ToggleResult {
        // Starts as true so that only a failed Result turns it off.
        var traktSynced = true
        val result = traktService.addToWatchlist(profileId, mediaId, mediaType, title, posterUrl, year)
        if (result.isFailure) {
            // A failed Trakt call is reported through traktSynced rather than thrown
            Log.w(TAG, "Trakt addToWatchlist failed: ${result.exceptionOrNull()?.message}")
            traktSynced = false
        }
        return ToggleResult(
            isInWatchlist = true,
            traktSynced = traktSynced,
        )
    }

    suspend fun remove(
        profileId: Int,
        mediaId: String,
        mediaType: String,
    ): ToggleResult {
        var traktSynced = true
        // Removal passes no title, poster or year, only the profile, id and type.
        val result = traktService.removeFromWatchlist(profileId, mediaId, mediaType)
        if (result.isFailure) {
            Log.w(TAG, "Trakt removeFromWatchlist failed: ${result.exceptionOrNull()?.message}")
            traktSynced = false
        }
        return ToggleResult(
            isInWatchlist = false,
            traktSynced = traktSynced,
        )
    }
}
