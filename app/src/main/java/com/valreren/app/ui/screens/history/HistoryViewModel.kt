/*
 * Loads the active profile's watch-progress rows, maps them to display items kept in an in-memory
 * list, and publishes a filtered copy of that list through a state flow for the history screen.
 * Loading, switching filters, removing one item and clearing all change either the cached list or
 * the stored filter, then recompute the visible items from the cache. Loading starts at
 * construction. Database and Trakt calls run in viewModelScope coroutines, and each one reads the
 * current profile id just before it runs.
 */
package com.valreren.app.ui.screens.history

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.WatchProgressDao
import com.valreren.app.data.trakt.TraktService
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val watchProgressDao: WatchProgressDao,
    private val traktService: TraktService,
    private val preferencesManager: PreferencesManager,
) : ViewModel() {

    /**
     * The defaults set isLoading to true, so the screen shows a loading state before the first
     * load coroutine finishes.
     */
    private val _uiState = MutableStateFlow(HistoryUiState())
    val uiState: StateFlow<HistoryUiState> = _uiState.asStateFlow()

    /**
     * Holds every item from the last load, unfiltered. applyFilter derives the visible items from
     * it, so each change to this list must be followed by applyFilter or a direct items update.
     */
    private val allItems = mutableListOf<HistoryItem>()

    init {
        loadHistory()
    }

    fun loadHistory() {
        viewModelScope.launch {
            // The previous error is cleared so a failed load does not stay on screen after a
            // retry.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val isTraktConnected = traktService.isConnected()
                val profileId = preferencesManager.activeProfileId.first()
                // Reads at most 200 rows for the active profile, so history never shows more
                // entries than that.
                val progressList = watchProgressDao.getContinueWatching(profileId, 200)

                // Only the types "series" and "show" become "Show". Any other value, such as
                // "episode", becomes "Movie".
                val items = progressList.map { progress ->
                    HistoryItem(
                        mediaId = progress.mediaId,
                        title = progress.mediaId,
                        mediaType = if (progress.mediaType == "series" || progress.mediaType == "show") "Show" else "Movie",
                        progressPercent = progress.progressPercent,
                        durationSeconds = progress.durationSeconds,
                        isWatched = progress.isWatched,
                        watchedAt = progress.lastPlayedAt,
                    )
                }

                // The cache is cleared before adding, so a reload replaces the old items instead
                // of appending duplicates.
                allItems.clear()
                allItems.addAll(items)

                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    traktConnected = isTraktConnected,
                )
                // Reapplies the stored filter, so a filter chosen before the reload still holds
                // afterwards.
                applyFilter(_uiState.value.filter)
            } catch (e: Exception) {
                // On failure the cache and the visible items keep their previous values; only the
                // loading flag and the message change.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Failed to load watch history",
                )
            }
        }
    }

    /**
     * The filter is stored before the items are recomputed, so the filter and items in the state
     * always match.
     */
    fun setFilter(filter: HistoryFilter) {
        _uiState.value = _uiState.value.copy(filter = filter)
        applyFilter(filter)
    }

    private fun applyFilter(filter: HistoryFilter) {
        val filtered = when (filter) {
            HistoryFilter.ALL -> allItems.toList()
            HistoryFilter.MOVIES -> allItems.filter { it.mediaType == "Movie" }
            HistoryFilter.SHOWS -> allItems.filter { it.mediaType == "Show" || it.mediaType == "series" }
            HistoryFilter.THIS_WEEK -> {
                // 7 days is 604,800,000 ms, so an item last played 8 days ago is dropped.
                val weekAgo = System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L
                allItems.filter { it.watchedAt >= weekAgo }
            }
            HistoryFilter.THIS_MONTH -> {
                // 30 days is 2,592,000,000 ms, which is above Int's maximum of 2,147,483,647. The
                // 1000L factor keeps the product in Long so it does not overflow.
                val monthAgo = System.currentTimeMillis() - 30 * 24 * 60 * 60 * 1000L
                allItems.filter { it.watchedAt >= monthAgo }
            }
            // Returns the same list as ALL.
            HistoryFilter.ALL_TIME -> allItems.toList()
        }
        _uiState.value = _uiState.value.copy(items = filtered)
    }

    fun removeItem(mediaId: String) {
        viewModelScope.launch {
            val profileId = preferencesManager.activeProfileId.first()
            // The row is deleted (a zeroed row would still be listed here and on Home), then
            // dropped from the cached list so the view updates without a reload.
            watchProgressDao.deleteByProfileAndMedia(profileId, mediaId)
            allItems.removeAll { it.mediaId == mediaId }
            applyFilter(_uiState.value.filter)
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            val profileId = preferencesManager.activeProfileId.first()
            // Each cached item's row is deleted one at a time; an exception partway leaves
            // earlier rows deleted while the cache and UI keep every item.
            allItems.forEach { item -> watchProgressDao.deleteByProfileAndMedia(profileId, item.mediaId) }
            allItems.clear()
            _uiState.value = _uiState.value.copy(items = emptyList())
        }
    }

    fun exportToTrakt() {
        viewModelScope.launch {
            // Returns before reading the profile, so nothing is sent while disconnected.
            if (!traktService.isConnected()) return@launch
            val profileId = preferencesManager.activeProfileId.first()
            try {
                traktService.syncAll(profileId)
            } catch (_: Exception) {}
        }
    }

    @Stable
    data class HistoryUiState(
        val items: List<HistoryItem> = emptyList(),
        val filter: HistoryFilter = HistoryFilter.ALL,
        val isLoading: Boolean = true,
        val traktConnected: Boolean = false,
        val error: String? = null,
    )

    @Stable
    data class HistoryItem(
        val mediaId: String,
        val title: String,
        val mediaType: String,
        val year: String? = null,
        val posterUrl: String? = null,
        val progressPercent: Float = 0f,
        val durationSeconds: Long = 0L,
        val isWatched: Boolean = false,
        val rating: Int? = null,
        val watchedAt: Long,
        val debridProvider: String? = null,
    )

    /**
     * displayName is the label shown for each filter choice.
     */
    enum class HistoryFilter(val displayName: String) {
        ALL("All"),
        MOVIES("Movies"),
        SHOWS("Shows"),
        THIS_WEEK("This Week"),
        THIS_MONTH("This Month"),
        ALL_TIME("All Time"),
    }
}
