package com.valreren.app.core.androidtv

import android.content.Context
import android.util.Log
import com.valreren.app.data.local.CachedInProgressItem
import com.valreren.app.data.local.CachedNextUpItem
import com.valreren.app.data.local.ContinueWatchingEnrichmentCache
import com.valreren.app.data.recommendations.TvRecommendationManager
import com.valreren.app.domain.model.TvWatchProgress
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private const val DEBOUNCE_MS = 2000L

/**
 * Mirrors the enriched Continue Watching entries onto the TV home screen: the app's channel (via
 * [AndroidTvChannelManager]) and the Watch Next row (via [TvRecommendationManager]). Changes that
 * arrive in quick succession are published once, [DEBOUNCE_MS] after the last of them.
 */
@Singleton
class AndroidTvChannelSyncService @Inject constructor(
    @ApplicationContext private val context: Context,
    private val channelManager: AndroidTvChannelManager,
    private val enrichmentCache: ContinueWatchingEnrichmentCache,
    private val recommendationManager: TvRecommendationManager,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    private var pendingSync: Job? = null

    @Volatile
    private var latest: List<TvWatchProgress> = emptyList()

    /** Takes the current entries, in-progress first, and publishes them after the debounce. */
    fun onContinueWatchingChanged(
        inProgress: List<CachedInProgressItem>,
        nextUp: List<CachedNextUpItem>,
        useEpisodeThumbnails: Boolean,
    ) {
        latest = inProgress.map { it.toTvWatchProgress(useEpisodeThumbnails) } +
            nextUp.map { it.toTvWatchProgress(useEpisodeThumbnails) }
        pendingSync?.cancel()
        pendingSync = scope.launch {
            delay(DEBOUNCE_MS)
            syncNow()
        }
    }

    /**
     * Publishes the latest entries at once; also used by the periodic job, which re-creates the
     * channel if the system dropped it. Returns false when there is no channel to publish to.
     */
    suspend fun syncNow(): Boolean = mutex.withLock {
        val items = latest
        val channelId = channelManager.ensureChannel() ?: return false
        val published = recommendationManager.publishChannelPrograms(channelId, items)
        recommendationManager.publishWatchNext(items)
        Log.d(TAG, "Published $published of ${items.size} entries to channel $channelId")
        true
    }
}

private fun CachedInProgressItem.toTvWatchProgress(useEpisodeThumbnails: Boolean): TvWatchProgress {
    // With thumbnails preferred, the episode image wins and backdrop is the fallback; otherwise
    // the order flips.
    val tvImage = if (useEpisodeThumbnails) episodeThumbnail ?: backdrop else backdrop ?: episodeThumbnail
    return TvWatchProgress(
        contentId = contentId,
        contentType = contentType,
        name = name,
        poster = poster,
        backdrop = tvImage,
        logo = logo,
        videoId = videoId,
        season = season,
        episode = episode,
        episodeTitle = episodeTitle,
        positionMs = position,
        durationMs = duration,
        lastWatchedAt = lastWatched,
        progressPercent = progressPercent
    )
}

/**
 * Next-up items have no playback yet, so position and duration are zero and progressPercent keeps
 * its default.
 */
private fun CachedNextUpItem.toTvWatchProgress(useEpisodeThumbnails: Boolean): TvWatchProgress {
    val tvImage = if (useEpisodeThumbnails) thumbnail ?: backdrop else backdrop ?: thumbnail
    return TvWatchProgress(
        contentId = contentId,
        contentType = contentType,
        name = name,
        poster = poster,
        backdrop = tvImage,
        logo = logo,
        videoId = videoId,
        season = season,
        episode = episode,
        episodeTitle = episodeTitle,
        positionMs = 0L,
        durationMs = 0L,
        lastWatchedAt = sortTimestamp
    )
}

private const val TAG = "TvChannelSync"
