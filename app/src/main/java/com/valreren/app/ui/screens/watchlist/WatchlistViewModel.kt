/*
 * Holds the Watchlist screen state as a StateFlow and rebuilds it from the local watchlist of the
 * active profile. loadWatchlist reads the profile id, queries the DAO, keeps the unfiltered rows
 * in rawItems and publishes sorted display entries. applyFilters then narrows them by media type,
 * reusing existing entries so badges and ratings attached later survive. Cache badges and Trakt
 * ratings are fetched in separate coroutines that patch the list that is visible at the time they
 * finish. Every step replaces _uiState with a copy, so the source, filter and sort order carry
 * over between updates.
 */
package com.valreren.app.ui.screens.watchlist

import androidx.compose.runtime.Stable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valreren.app.data.debrid.DebridService
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.data.local.dao.WatchlistDao
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.app.data.trakt.TraktService
import com.valreren.app.domain.model.CacheBadge
import com.valreren.app.domain.model.MetaPreview
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * ViewModel for the Watchlist screen.
 */
@HiltViewModel
class WatchlistViewModel @Inject constructor(
    private val watchlistDao: WatchlistDao,
    private val traktService: TraktService,
    private val preferencesManager: PreferencesManager,
    private val cacheBadgeChecker: DebridService? = null
) : ViewModel() {

    // ── Data Models ────────────────────────────────────────────────

    /**
     * Source of the watchlist.
     */
    enum class WatchlistSource(val displayName: String) {
        MY_LIST("My List"),
        TRAKT("Trakt Watchlist"),
        TRAKT_LISTS("Trakt Lists")
    }

    /**
     * Sort order for watchlist items.
     */
    enum class SortOrder(val displayName: String) {
        DATE_ADDED_DESC("Date Added ▼"),
        DATE_ADDED_ASC("Date Added ▲"),
        TITLE_AZ("Title A-Z"),
        TITLE_ZA("Title Z-A"),
        RATING("Rating")
    }

    /**
     * A watchlist item combined with metadata for display.
     */
    @Stable
    data class WatchlistDisplayItem(
        val item: WatchlistItem,
        val meta: MetaPreview? = null,
        val cacheBadge: CacheBadge? = null,
        val progress: Float? = null,
        val traktRating: Int? = null
    )

    /**
     * Watchlist UI state.
     */
    @Stable
    data class WatchlistUiState(
        val items: List<WatchlistDisplayItem> = emptyList(),
        val source: WatchlistSource = WatchlistSource.MY_LIST,
        val filter: String = "all", // "all" | "movies" | "shows"
        val isLoading: Boolean = true,
        val traktConnected: Boolean = false,
        val sortOrder: SortOrder = SortOrder.DATE_ADDED_DESC,
        val error: String? = null
    )

    // ── State ──────────────────────────────────────────────────────

    private val _uiState = MutableStateFlow(WatchlistUiState())
    /**
     * Read-only view of _uiState; only this class writes the state.
     */
    val uiState: StateFlow<WatchlistUiState> = _uiState.asStateFlow()

    /**
     * Unfiltered rows from the last load, minus removed items; applyFilters always filters from
     * this list, not from uiState.items.
     */
    private var rawItems: List<WatchlistItem> = emptyList()

    /** A fresh display entry: the stored item with its own id, type, title and poster as meta. */
    private fun displayItemOf(item: WatchlistItem) = WatchlistDisplayItem(
        item = item,
        meta = MetaPreview(
            id = item.mediaId,
            type = item.mediaType,
            name = item.title,
            poster = item.posterUrl
        )
    )

    /**
     * Display entries keyed by mediaId that the current filter hides, kept so their badge and
     * rating return when the filter shows them again.
     */
    private val hiddenDisplayItems = mutableMapOf<String, WatchlistDisplayItem>()

    /**
     * The first load starts as soon as the ViewModel is created.
     */
    init {
        loadWatchlist()
    }

    // ── Public Actions ─────────────────────────────────────────────

    /**
     * Load watchlist from local database.
     */
    fun loadWatchlist() {
        viewModelScope.launch {
            // Copying the current state keeps the source, filter and sort order; only loading and
            // error change.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)

            try {
                // first() takes the active profile id once; a later profile change does not
                // trigger a reload.
                val profileId = preferencesManager.activeProfileId.first()
                val traktConnected = traktService.isConnected()

                // Load local watchlist
                val localItems = watchlistDao.getByProfile(profileId)
                rawItems = localItems

                // Convert to display items
                val displayItems = localItems.map { item -> displayItemOf(item) }

                // Apply sort
                val sorted = applySort(displayItems, _uiState.value.sortOrder)

                // Items are first set to every local row, so applyFilters below finds a fresh
                // entry for each row and narrows the list to the current filter.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    items = sorted,
                    traktConnected = traktConnected
                )
                applyFilters()

                // Check cache badges for watchlist items
                if (cacheBadgeChecker != null) {
                    // Runs after the filtered list is published, so badges land on the visible
                    // entries.
                    checkCacheBadges(localItems)
                }

            } catch (e: Exception) {
                // The previous items stay on screen; only the loading flag and the message change.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = e.message ?: "Failed to load watchlist"
                )
            }
        }
    }

    /**
     * Switch the watchlist source (My List, Trakt Watchlist, Trakt Lists).
     */
    fun switchSource(source: WatchlistSource) {
        // Stores the chosen source, then reloads from the local DAO.
        _uiState.value = _uiState.value.copy(source = source)
        loadWatchlist()
    }

    /**
     * Remove an item from the watchlist.
     */
    fun removeItem(mediaId: String) {
        viewModelScope.launch {
            val profileId = preferencesManager.activeProfileId.first()
            // The row is deleted before the in-memory lists, so an exception from the DAO leaves
            // both lists unchanged.
            watchlistDao.delete(profileId, mediaId)

            // Remove from display
            rawItems = rawItems.filter { it.mediaId != mediaId }
            _uiState.value = _uiState.value.copy(
                items = _uiState.value.items.filter { it.item.mediaId != mediaId }
            )
        }
    }

    /**
     * Set the filter (all, movies, or shows).
     */
    fun setFilter(filter: String) {
        // applyFilters reads the filter back from state, so it must be stored first.
        _uiState.value = _uiState.value.copy(filter = filter)
        applyFilters()
    }

    /**
     * Set the sort order.
     */
    fun setSortOrder(order: SortOrder) {
        _uiState.value = _uiState.value.copy(sortOrder = order)
        // Only the visible entries are re-sorted; hidden ones are sorted again when applyFilters
        // brings them back.
        val sorted = applySort(_uiState.value.items, order)
        _uiState.value = _uiState.value.copy(items = sorted)
    }

    /**
     * Check cache badges for the given watchlist items.
     */
    fun checkCacheBadges(items: List<WatchlistItem>) {
        viewModelScope.launch {
            try {
                // With no checker the coroutine ends without touching state.
                val checker = cacheBadgeChecker ?: return@launch
                val hashes = items.associate { it.mediaId to it.mediaId }
                val badges = checker.checkInstantAvailability("", hashes)

                // Badges are matched by mediaId against the current visible list; entries with no
                // badge in the result keep their previous one, and entries hidden by the filter
                // get none.
                val updatedItems = _uiState.value.items.map { display ->
                    val badge = badges[display.item.mediaId]
                    if (badge != null) display.copy(cacheBadge = badge)
                    else display
                }
                _uiState.value = _uiState.value.copy(items = updatedItems)
            } catch (_: Exception) {
                // Silently fail — cache badges are non-critical
            }
        }
    }

    /**
     * Refresh Trakt ratings for all items.
     */
    fun refreshTraktRatings() {
        viewModelScope.launch {
            if (!traktService.isConnected()) return@launch

            // Snapshot of the visible items, with one rating call per item in turn; a failing call
            // maps that id to null.
            val ratings = _uiState.value.items.associate { display ->
                display.item.mediaId to try {
                    traktService.getRating(display.item.mediaId)
                } catch (_: Exception) {
                    null
                }
            }
            // Rereads the state after the calls. Any id from the snapshot gets its result, so a
            // failed call clears an older rating to null, while entries added since keep theirs.
            val updatedItems = _uiState.value.items.map { display ->
                if (ratings.containsKey(display.item.mediaId)) {
                    display.copy(traktRating = ratings[display.item.mediaId])
                } else display
            }
            _uiState.value = _uiState.value.copy(items = updatedItems)
        }
    }

    // ── Private Helpers ────────────────────────────────────────────

    private fun applyFilters() {
        val filter = _uiState.value.filter
        // Any filter value other than "movies" or "shows" shows every row; "shows" accepts both
        // "series" and "show".
        val filtered = when (filter) {
            "movies" -> rawItems.filter { it.mediaType == "movie" }
            "shows" -> rawItems.filter { it.mediaType == "series" || it.mediaType == "show" }
            else -> rawItems
        }

        // Reuse an item's existing display entry so its meta, badge and rating survive the filter
        // change. Entries hidden by the filter are kept aside and restored when shown again.
        val filteredIds = filtered.map { it.mediaId }.toSet()
        // Example: filter "movies" with rows A (movie) and B (series) moves B's entry, badge
        // included, into hiddenDisplayItems; switching back to "all" restores it.
        _uiState.value.items.filter { it.item.mediaId !in filteredIds }
            .forEach { hiddenDisplayItems[it.item.mediaId] = it }
        // An entry is taken from the visible list first, then from the hidden map, and built fresh
        // only when neither has it.
        val displayItems = filtered.map { item ->
            _uiState.value.items.find { it.item.mediaId == item.mediaId }
                ?: hiddenDisplayItems[item.mediaId]
                ?: displayItemOf(item)
        }

        val sorted = applySort(displayItems, _uiState.value.sortOrder)
        _uiState.value = _uiState.value.copy(items = sorted)
    }

    private fun applySort(
        items: List<WatchlistDisplayItem>,
        order: SortOrder
    ): List<WatchlistDisplayItem> {
        // Kotlin's sortedBy is stable, so items that tie keep their previous relative order.
        return when (order) {
            SortOrder.DATE_ADDED_DESC -> items.sortedByDescending { it.item.addedAt }
            SortOrder.DATE_ADDED_ASC -> items.sortedBy { it.item.addedAt }
            // Titles are lowercased so case does not split the alphabetical order.
            SortOrder.TITLE_AZ -> items.sortedBy { it.item.title.lowercase() }
            SortOrder.TITLE_ZA -> items.sortedByDescending { it.item.title.lowercase() }
            // A missing rating counts as 0, so unrated items sort after any item with a positive
            // rating.
            SortOrder.RATING -> items.sortedByDescending { it.traktRating ?: 0 }
        }
    }
}
