/*
 * Exposes one profile's watched history as a StateFlow, narrowed by a source filter. On creation
 * it reads the active profile id once and loads that profile. Changing the profile or the filter
 * marks the state as loading and restarts loadEntries. Only the newest collection then writes
 * entries.
 */
package com.valreren.app.ui.screens.watched

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.watched.WatchedRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class WatchedViewModel @Inject constructor(
    private val watchedRepository: WatchedRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    @Stable
    data class WatchedUiState(
        val entries: List<WatchedRepository.WatchedEntry> = emptyList(),
        val activeFilter: WatchedFilter = WatchedFilter.ALL,
        val totalCount: Int = 0,
        val isLoading: Boolean = true,
        val profileId: Int = 0
    )

    /**
     * source is the key passed to the repository; null means no source restriction.
     */
    enum class WatchedFilter(val displayName: String, val source: String?) {
        ALL("All", null),
        DEBRID("Debrid Cache", "debrid_cache"),
        STREAM("Streams", "stream"),
        LOCAL("Local Files", "local"),
        ADDON("Addons", "addon")
    }

    private val _uiState = MutableStateFlow(WatchedUiState())
    val uiState: StateFlow<WatchedUiState> = _uiState.asStateFlow()

    /**
     * Starts at 0 with loadJob null, so a first setProfileId(0) still loads.
     */
    private var currentProfileId: Int = 0

    // Collection of the currently observed entries flow
    private var loadJob: Job? = null

    /**
     * Only the first emitted id is used; later profile changes must arrive through setProfileId.
     */
    init {
        viewModelScope.launch {
            val pid = preferencesManager.activeProfileId.first()
            setProfileId(pid)
        }
    }

    fun setProfileId(profileId: Int) {
        // Repeating the same profile does not reload once a load has been started.
        if (profileId == currentProfileId && loadJob != null) return
        currentProfileId = profileId
        _uiState.value = _uiState.value.copy(profileId = profileId, isLoading = true)
        loadEntries()
    }

    fun setFilter(filter: WatchedFilter) {
        // Unlike setProfileId, choosing the same filter again still reloads.
        _uiState.value = _uiState.value.copy(activeFilter = filter, isLoading = true)
        loadEntries()
    }

    private fun loadEntries() {
        // Cancelling the old collect stops a previous profile or filter from overwriting the
        // state.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val filter = _uiState.value.activeFilter
            val pid = currentProfileId

            // A null from observeBySource falls back to all entries, while activeFilter still
            // names the chosen filter.
            val flow = if (filter.source != null) {
                watchedRepository.observeBySource(pid, filter.source)
                    ?: watchedRepository.observeAll(pid)
            } else {
                watchedRepository.observeAll(pid)
            }

            // collect runs until cancelled; for example, three matching entries give totalCount 3.
            flow.collect { entries ->
                _uiState.value = _uiState.value.copy(
                    entries = entries,
                    totalCount = entries.size,
                    isLoading = false
                )
            }
        }
    }

    /**
     * The state is not written here; the list changes only if the observed flow emits again.
     */
    fun removeFromWatched(mediaId: String) {
        viewModelScope.launch {
            watchedRepository.unmarkWatched(currentProfileId, mediaId)
        }
    }

    fun rateItem(mediaId: String, rating: Int) {
        viewModelScope.launch {
            watchedRepository.rateWatched(currentProfileId, mediaId, rating)
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            watchedRepository.clearHistory(currentProfileId)
        }
    }
}
