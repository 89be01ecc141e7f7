package com.valreren.app.data.local

import android.content.Context
import com.valreren.app.core.profile.ProfileManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Cache of enriched Continue Watching entries (in-progress and next-up), per profile.
 */
@Singleton
class ContinueWatchingEnrichmentCache @Inject constructor(
    @param:ApplicationContext private val context: Context,
    private val preferencesManager: PreferencesManager,
    private val profileManager: ProfileManager,
)

/** An in-progress entry as cached: positions and durations in milliseconds. */
data class CachedInProgressItem(
    val contentId: String,
    val contentType: String,
    val name: String,
    val poster: String? = null,
    val backdrop: String? = null,
    val logo: String? = null,
    val videoId: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val episodeTitle: String? = null,
    val episodeThumbnail: String? = null,
    val position: Long = 0L,
    val duration: Long = 0L,
    val lastWatched: Long = 0L,
    val progressPercent: Float = 0f,
)

/** A next-up episode as cached; sortTimestamp orders it among the in-progress entries. */
data class CachedNextUpItem(
    val contentId: String,
    val contentType: String,
    val name: String,
    val poster: String? = null,
    val backdrop: String? = null,
    val logo: String? = null,
    val thumbnail: String? = null,
    val videoId: String? = null,
    val season: Int? = null,
    val episode: Int? = null,
    val episodeTitle: String? = null,
    val sortTimestamp: Long = 0L,
)
