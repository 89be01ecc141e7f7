/*
 * Drives a search screen: keystrokes, voice input, tab and filter changes all lead to
 * performSearch, which writes results, loading and error flags into one SearchUiState flow that
 * the screen observes. Typed queries wait out a 300 ms debounce, while voice input, tab changes,
 * applied filters and recent-search picks search at once. Each search first asks AddonRepository
 * for the TMDB search catalog and falls back to the addon "search" catalog when that fails or
 * comes back empty. Results pass the active profile's content filter, and successful queries go
 * into a capped, persisted recent-search list. Trending items and stored recent searches load
 * once, when the view model is created.
 */
package com.valreren.app.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.addon.AddonRepository
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.ProfileDao
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.util.ContentFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// --- Search ViewModel ---

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val addonRepository: AddonRepository,
    private val profileDao: ProfileDao,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Every screen field lives in this one state, and each change goes through update so
     * concurrent coroutines don't overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /**
     * Holds either the pending debounce job or the running search, and each new request cancels it
     * first, so at most one search writes results at a time.
     */
    private var searchJob: Job? = null

    /**
     * Both loads launch their own coroutines, so they run alongside each other and neither blocks
     * construction.
     */
    init {
        loadTrending()
        loadRecentSearches()
    }

    /**
     * The query text updates on every call, but a search only starts once typing pauses: typing
     * "ab" and then "abc" within 300 ms cancels the first job, so only "abc" is searched. Below
     * two characters the results are cleared instead.
     */
    fun onQueryChanged(newQuery: String) {
        _uiState.update { it.copy(query = newQuery) }
        searchJob?.cancel()
        if (newQuery.length >= MIN_QUERY_LENGTH) {
            searchJob = viewModelScope.launch {
                delay(SEARCH_DEBOUNCE_MS)
                performSearch(newQuery)
            }
        } else {
            _uiState.update { it.copy(results = emptyList(), isLoading = false) }
        }
    }

    /**
     * The new query is built from the current state, so the keys pressed accumulate into it.
     */
    fun onKeyPress(char: Char) {
        onQueryChanged(_uiState.value.query + char)
    }

    fun onBackspace() {
        val current = _uiState.value.query
        if (current.isNotEmpty()) {
            onQueryChanged(current.dropLast(1))
        }
    }

    fun clearSearch() {
        val recent = _uiState.value.recentSearches
        _uiState.update {
            it.copy(
                query = "",
                results = emptyList(),
                isLoading = false,
                showKeyboard = true
            )
        }
        searchJob?.cancel()
    }

    fun onShiftToggle() {
        _uiState.update { it.copy(isShifted = !it.isShifted) }
    }

    /**
     * Voice input skips the debounce, hides the keyboard and saves the query to history right
     * away.
     */
    fun onVoiceResult(spokenQuery: String) {
        if (spokenQuery.isNotBlank()) {
            _uiState.update { it.copy(query = spokenQuery, showKeyboard = false) }
            performSearch(spokenQuery)
            saveRecentSearch(spokenQuery)
        }
    }

    /**
     * The tab is stored before the query is read, so the repeated search picks up the new tab's
     * catalog type.
     */
    fun onTabSelected(tab: SearchTab) {
        _uiState.update { it.copy(activeTab = tab) }
        // Re-search with new tab if we have a query
        val query = _uiState.value.query
        if (query.length >= MIN_QUERY_LENGTH) {
            performSearch(query)
        }
    }

    /**
     * Filter edits only change state; they take effect at the next search, for example through
     * onApplyFilters.
     */
    fun onFilterChanged(filters: SearchFilters) {
        _uiState.update { it.copy(filters = filters) }
    }

    fun onToggleFilters() {
        _uiState.update { it.copy(showFilters = !it.showFilters) }
    }

    fun onApplyFilters() {
        _uiState.update { it.copy(showFilters = false) }
        val query = _uiState.value.query
        if (query.length >= MIN_QUERY_LENGTH) {
            performSearch(query)
        }
    }

    fun onClearFilters() {
        _uiState.update { it.copy(filters = SearchFilters()) }
    }

    /**
     * onQueryChanged already queues a debounced search, but performSearch cancels that job and
     * searches at once.
     */
    fun selectRecentSearch(query: String) {
        onQueryChanged(query)
        if (query.length >= MIN_QUERY_LENGTH) {
            performSearch(query)
        }
    }

    fun onToggleKeyboard() {
        _uiState.update { it.copy(showKeyboard = !it.showKeyboard) }
    }

    /**
     * The search runs in a new viewModelScope job rather than inside the caller, so it keeps
     * running even when the debounce job that called it is the job cancelled at the next step.
     */
    private fun performSearch(query: String) {
        if (query.length < MIN_QUERY_LENGTH) return

        _uiState.update { it.copy(isLoading = true, errorMessage = null) }

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val state = _uiState.value
            // A tab with no catalog type still queries the "movie" type, and the type filter below
            // then keeps every type for that tab.
            val catalogType = state.activeTab.catalogType ?: "movie"
            val searchExtra = buildSearchExtra(query, state.filters)

            // Try TMDB-based search first
            val tmdbResult = addonRepository.getCatalogRows(
                type = catalogType,
                catalogId = SEARCH_CATALOG_ID,
                extra = searchExtra
            )

            if (tmdbResult.isSuccess) {
                // TMDB's search is one list of movies and shows; a tab keeps its own type.
                val results = applyContentFilter(tmdbResult.getOrThrow())
                    .filter { state.activeTab.catalogType == null || it.type == state.activeTab.catalogType }
                // Emptiness is checked before the client filters, so a non-empty TMDB answer is
                // shown even if the rating, genre or year filters then leave nothing.
                if (results.isNotEmpty()) {
                    _uiState.update {
                        it.copy(
                            results = applyClientFilters(results, state.filters, searchExtra["year"]),
                            isLoading = false,
                            errorMessage = null
                        )
                    }
                    saveRecentSearch(query)
                    return@launch
                }
            }

            // Fallback: try the addon search catalog
            performAddonSearchFallback(query, catalogType, searchExtra)
        }
    }

    /**
     * Unlike the TMDB path, these results only pass the profile content filter before they are
     * shown.
     */
    private suspend fun performAddonSearchFallback(query: String, catalogType: String, searchExtra: Map<String, String>) {
        try {
            val result = addonRepository.getCatalogRows(
                type = catalogType,
                catalogId = "search",
                extra = searchExtra
            )
            // The addon client turns a cancellation into a failed result; a cancelled search stops here.
            currentCoroutineContext().ensureActive()
            if (result.isSuccess) {
                val filtered = applyContentFilter(result.getOrThrow())
                _uiState.update {
                    it.copy(
                        results = filtered,
                        isLoading = false,
                        errorMessage = null
                    )
                }
                // A successful but empty result clears the list without an error message and is
                // not saved to history.
                if (filtered.isNotEmpty()) saveRecentSearch(query)
            } else {
                result.exceptionOrNull()?.let {
                    _uiState.update {
                        it.copy(
                            results = emptyList(),
                            isLoading = false,
                            errorMessage = "No results found. Try a different search."
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so a superseded search ends quietly instead of showing the
            // unavailable message.
            if (e is CancellationException) throw e
            _uiState.update {
                it.copy(
                    results = emptyList(),
                    isLoading = false,
                    errorMessage = "Search unavailable. Check your TMDB API key."
                )
            }
        }
    }

    /**
     * The year choice is sent as a range with an open end marked by a comma: "2024," means 2024
     * and later, and ",2009" means up to 2009. Genre and minRating are only added when set, while
     * language is always sent.
     */
    private fun buildSearchExtra(query: String, filters: SearchFilters): Map<String, String> {
        val extra = mutableMapOf("search" to query)
        if (filters.year != YearFilter.ANY) {
            val yearStr = when (filters.year) {
                YearFilter.Y2024_PLUS -> "2024,"
                YearFilter.Y2020_2023 -> "2020-2023"
                YearFilter.Y2010S -> "2010-2019"
                YearFilter.OLDER -> ",2009"
                YearFilter.ANY -> null
            }
            yearStr?.let { extra["year"] = it }
        }
        if (filters.genre != null) {
            extra["genre"] = filters.genre
        }
        if (filters.minRating > 0) {
            extra["minRating"] = filters.minRating.toString()
        }
        extra["language"] = filters.language
        return extra
    }

    private fun applyClientFilters(
        items: List<MetaPreview>,
        filters: SearchFilters,
        yearRange: String?
    ): List<MetaPreview> {
        // TMDB's multi search takes no year, so the request's range ("2020-2023", "2024,", ",2009") is applied here,
        // as the rating is
        val years = yearRange?.split('-', ',')?.let { (from, to) -> (from.toIntOrNull() ?: 0)..(to.toIntOrNull() ?: Int.MAX_VALUE) }
        // An item is only dropped for a field it actually has: a missing rating, genre list or
        // release year never excludes it. The range is parsed by splitting on '-' or ',':
        // "2020-2023" gives 2020..2023, "2024," gives 2024..Int.MAX_VALUE, and ",2009" gives
        // 0..2009.
        return items.filter { item ->
            var passes = true
            if (filters.minRating > 0 && item.imdbRating != null) {
                // A rating that is present but can't be parsed counts as 0, so it fails any
                // positive minimum.
                val rating = item.imdbRating.toFloatOrNull() ?: 0f
                if (rating < filters.minRating) passes = false
            }
            if (filters.genre != null && item.genres != null) {
                // Genre names are compared without regard to case, so "action" matches the filter
                // "Action".
                if (item.genres.none { it.equals(filters.genre, true) }) passes = false
            }
            // Only the first four characters are read, so a releaseInfo of "2021-2023" counts as
            // 2021.
            val year = item.releaseInfo?.take(4)?.toIntOrNull()
            if (years != null && year != null && year !in years) passes = false
            passes
        }
    }

    /**
     * A failed request leaves trendingItems as it was, and at most 20 items are kept after the
     * content filter.
     */
    private fun loadTrending() {
        viewModelScope.launch {
            val result = addonRepository.getCatalogRows(
                type = "movie",
                catalogId = TRENDING_CATALOG_ID,
                extra = mapOf("skip" to "0")
            )
            if (result.isSuccess) {
                val rawItems = result.getOrThrow()
                val items = applyContentFilter(rawItems)
                _uiState.update { it.copy(trendingItems = items.take(20)) }
            }
        }
    }

    /**
     * Keeps only the items that are appropriate for the active profile.
     * Returns the items unchanged if there is no profile or filtering fails.
     */
    private suspend fun applyContentFilter(items: List<MetaPreview>): List<MetaPreview> {
        return try {
            // The active profile id is read once per call, so each batch is filtered for whichever
            // profile is active at that moment.
            val profileId = preferencesManager.activeProfileId.first()
            val profile = profileDao.getById(profileId)?.toDomain()
            if (profile != null) {
                items.filter { ContentFilter.isAppropriateFor(profile, it) }
            } else {
                items
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            items // If filtering fails, show unfiltered content
        }
    }

    /**
     * With history turned off, the list is emptied rather than loaded from storage.
     */
    private fun loadRecentSearches() {
        viewModelScope.launch {
            val historyEnabled = preferencesManager.searchHistoryEnabled.first()
            if (!historyEnabled) {
                _uiState.update { it.copy(recentSearches = emptyList()) }
                return@launch
            }
            val searches = preferencesManager.recentSearches.first()
            _uiState.update { it.copy(recentSearches = searches) }
        }
    }

    /**
     * Queries are trimmed first, so "  dune " is stored as "dune", and anything shorter than two
     * characters after trimming is ignored.
     */
    private fun saveRecentSearch(query: String) {
        val trimmed = query.trim()
        if (trimmed.length < MIN_QUERY_LENGTH) return
        viewModelScope.launch {
            val historyEnabled = preferencesManager.searchHistoryEnabled.first()
            if (!historyEnabled) return@launch
            // The list starts from the in-memory state, not storage, so it relies on
            // loadRecentSearches having filled it. A repeated query moves to the front regardless
            // of case: adding "ALIEN" to ["Dune", "alien"] gives ["ALIEN", "Dune"], and the list
            // is capped at ten.
            val current = _uiState.value.recentSearches.toMutableList()
            // Remove duplicate and add to front
            current.removeAll { it.equals(trimmed, ignoreCase = true) }
            current.add(0, trimmed)
            // Keep only the most recent
            val trimmedList = current.take(MAX_RECENT_SEARCHES)
            // Storage is written before the state is updated, so the screen shows the same list
            // that was stored.
            preferencesManager.setRecentSearches(trimmedList)
            _uiState.update { it.copy(recentSearches = trimmedList) }
        }
    }

    companion object {
        private const val SEARCH_DEBOUNCE_MS = 300L
        /**
         * Used by typing, tab changes, filters and history saving alike, so changing it shifts all
         * of those thresholds together.
         */
        private const val MIN_QUERY_LENGTH = 2
        private const val MAX_RECENT_SEARCHES = 10
        private const val SEARCH_CATALOG_ID = "tmdb.search"
        private const val TRENDING_CATALOG_ID = "tmdb.trending"
    }

    /**
     * A fixed set of movie genres, each carrying a genre extra shaped like the one
     * buildSearchExtra sends.
     */
    val genreQuickPicks = listOf(
        GenreQuickPick("Action", "movie", extra = mapOf("genre" to "Action")),
        GenreQuickPick("Comedy", "movie", extra = mapOf("genre" to "Comedy")),
        GenreQuickPick("Drama", "movie", extra = mapOf("genre" to "Drama")),
        GenreQuickPick("Horror", "movie", extra = mapOf("genre" to "Horror")),
        GenreQuickPick("Sci-Fi", "movie", extra = mapOf("genre" to "Sci-Fi")),
        GenreQuickPick("Romance", "movie", extra = mapOf("genre" to "Romance")),
        GenreQuickPick("Thriller", "movie", extra = mapOf("genre" to "Thriller")),
        GenreQuickPick("Documentary", "movie", extra = mapOf("genre" to "Documentary")),
        GenreQuickPick("Animation", "movie", extra = mapOf("genre" to "Animation")),
        GenreQuickPick("Mystery", "movie", extra = mapOf("genre" to "Mystery"))
    )
}
