/*
 * Fetches the streams for one title from the addon repository, ranks them using addon health and
 * the user's source preferences, and publishes them through a StateFlow. Loading starts in init,
 * and loadSources can be called again to retry. Each run first marks the state as loading. It then
 * either stores the ranked list with a classified SourceLoadState or keeps the previous list and
 * records an error state.
 */
package com.valreren.app.ui.screens.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.source.QualityMode
import com.valreren.app.data.source.ResolutionCutoff
import com.valreren.app.data.source.SourcePreferences
import com.valreren.app.data.source.withUserFilters
import com.valreren.app.data.source.SourceRanker
import com.valreren.app.domain.model.SourceLoadState
import com.valreren.app.domain.model.userMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AllSourcesViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val addonRepository: AddonRepository,
    private val sourceRanker: SourceRanker,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Navigation arguments: a missing type falls back to movie, and a missing id becomes an empty
     * string that is still passed to the repository.
     */
    private val mediaType: String = savedStateHandle.get<String>("type") ?: "movie"
    private val mediaId: String = savedStateHandle.get<String>("id") ?: ""

    private val _uiState = MutableStateFlow(AllSourcesUiState())
    val uiState: StateFlow<AllSourcesUiState> = _uiState.asStateFlow()

    init {
        loadSources()
    }

    fun loadSources() {
        viewModelScope.launch {
            // The previous error is cleared, but rankedStreams is left unchanged, so a retry keeps
            // showing the old list until new results arrive.
            _uiState.update { it.copy(isLoading = true, loadState = SourceLoadState.LOADING, error = null) }

            try {
                val result = addonRepository.getStreamsForContent(mediaType, mediaId)
                result.onSuccess { streams ->
                    val health = addonRepository.addonHealthMap()
                    val userPrefs = buildUserPreferences()
                    val ranked = sourceRanker.rankStreams(streams, health, userPrefs)

                    // This flag is read again here, apart from buildUserPreferences, only to
                    // decide whether to report NO_CACHED.
                    val wantsCached = preferencesManager.preferDebridCached.first()
                    val hasCachedStreams = ranked.any { it.stream.isDebridCached }

                    // The order of these branches matters. With an empty list, a disconnected
                    // debrid account wins over offline addons. NO_CACHED applies only to a
                    // non-empty list; for example, three ranked streams with none cached, the
                    // preference on and debrid connected give NO_CACHED while still showing the
                    // streams.
                    val loadState = when {
                        ranked.isEmpty() && !addonRepository.hasDebridConnected() ->
                            SourceLoadState.DEBRID_DISCONNECTED
                        ranked.isEmpty() && addonRepository.areStreamAddonsOffline() ->
                            SourceLoadState.ADDON_OFFLINE
                        ranked.isEmpty() ->
                            SourceLoadState.NO_SOURCES
                        wantsCached && !hasCachedStreams && addonRepository.hasDebridConnected() ->
                            SourceLoadState.NO_CACHED
                        else -> SourceLoadState.READY
                    }
                    _uiState.update {
                        // Every state other than READY stores a user message, so NO_CACHED shows a
                        // message next to a usable list.
                        it.copy(rankedStreams = ranked, isLoading = false, loadState = loadState, error = if (loadState == SourceLoadState.READY) null else loadState.userMessage())
                    }
                }.onFailure { error ->
                    val loadState = when {
                        // The failure is classified by a substring of its message: any message
                        // that contains 401 or 403 is treated as an expired token, and this is
                        // checked before addon status.
                        error.message?.contains("401", ignoreCase = true) == true -> SourceLoadState.TOKEN_EXPIRED
                        error.message?.contains("403", ignoreCase = true) == true -> SourceLoadState.TOKEN_EXPIRED
                        addonRepository.areStreamAddonsOffline() -> SourceLoadState.ADDON_OFFLINE
                        else -> SourceLoadState.ERROR
                    }
                    _uiState.update {
                        // The raw failure message takes priority over the generic message for the
                        // state.
                        it.copy(isLoading = false, loadState = loadState, error = error.message ?: loadState.userMessage())
                    }
                }
            } catch (e: Exception) {
                // This catches exceptions thrown outside the Result, such as those from the health
                // lookup, the ranking or the preference reads inside onSuccess.
                _uiState.update {
                    it.copy(isLoading = false, loadState = SourceLoadState.ERROR, error = e.message ?: SourceLoadState.ERROR.userMessage())
                }
            }
        }
    }

    /**
     * The two stored flags are combined with a fixed resolution cutoff and quality mode, and then
     * further narrowed by withUserFilters.
     */
    private suspend fun buildUserPreferences(): SourcePreferences {
        val wantsCached = preferencesManager.preferDebridCached.first()
        val prefer4k = preferencesManager.prefer4kDebrid.first()
        return SourcePreferences(
            preferDebridCached = wantsCached,
            prefer4K = prefer4k,
            resolutionCutoff = ResolutionCutoff.FOUR_K_PREFERRED,
            qualityMode = QualityMode.AUTO
        ).withUserFilters(preferencesManager)
    }
}
