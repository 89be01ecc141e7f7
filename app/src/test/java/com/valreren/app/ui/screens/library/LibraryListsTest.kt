/*
 * Exercises WatchlistViewModel and HistoryViewModel against the real Room DAOs of an AppGraph
 * whose network client points at a mock server with no canned routes. Rows are inserted for
 * profile 2, which the constructor also makes the active profile, so the view models see them only
 * if they scope by that id. Each test awaits loading with awaitMain before asserting. It then
 * checks both view model state and the DAO, so removals must reach storage and not just the
 * in-memory list.
 */
package com.valreren.app.ui.screens.library

import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.data.local.entity.WatchlistItem
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.mockServer
import com.valreren.app.ui.screens.history.HistoryViewModel
import com.valreren.app.ui.screens.watchlist.WatchlistViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The library hub's lists for the active profile: the watchlist's sort, filter and remove; history's filter, remove and clear. */
@RunWith(RobolectricTestRunner::class)
class LibraryListsTest {
    private val server = mockServer(emptyMap())
    private val graph = AppGraph(server)
    private val profileId = 2

    /**
     * Runs at construction, before any test body, so the active profile is set before a view model
     * is built.
     */
    init { runBlocking { graph.preferencesManager.setActiveProfileId(profileId) } }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theWatchlistSortsFiltersAndRemoves() {
        val dao = graph.db.watchlistDao()
        runBlocking {
            dao.insert(WatchlistItem(profileId = profileId, mediaId = "tt1", mediaType = "movie", title = "Beta", posterUrl = null, addedAt = 1))
            dao.insert(WatchlistItem(profileId = profileId, mediaId = "tt2", mediaType = "series", title = "Alpha", posterUrl = null, addedAt = 2))
            dao.insert(WatchlistItem(profileId = profileId, mediaId = "tt3", mediaType = "movie", title = "Gamma", posterUrl = null, addedAt = 3))
        }
        val vm = WatchlistViewModel(dao, graph.traktService, graph.preferencesManager)
        fun titles() = vm.uiState.value.items.map { it.item.title }
        awaitMain { !vm.uiState.value.isLoading }
        // Default order is newest first by addedAt: Gamma 3, Alpha 2, Beta 1.
        assertEquals(listOf("Gamma", "Alpha", "Beta"), titles())

        vm.setSortOrder(WatchlistViewModel.SortOrder.TITLE_AZ)
        // Sort and filter are asserted straight after the call, so they must update the state
        // synchronously; removeItem below is awaited instead.
        assertEquals(listOf("Alpha", "Beta", "Gamma"), titles())
        vm.setFilter("movies")
        // The filter "movies" keeps the two movie rows, still A to Z because the sort order
        // persists.
        assertEquals(listOf("Beta", "Gamma"), titles())
        vm.removeItem("tt1")
        // Removal finishes asynchronously; with the movie filter still on, only Gamma remains.
        awaitMain { titles() == listOf("Gamma") }
        assertFalse(runBlocking { dao.isInWatchlist(profileId, "tt1") })
    }

    @Test
    fun historyFiltersAndWhatIsRemovedOrClearedStaysGone() {
        val dao = graph.db.watchProgressDao()
        runBlocking {
            dao.insertOrUpdate(WatchProgress(profileId = profileId, mediaId = "tt1", mediaType = "movie", progressSeconds = 60, durationSeconds = 600, progressPercent = 0.1f))
            dao.insertOrUpdate(WatchProgress(profileId = profileId, mediaId = "tt2", mediaType = "series", progressSeconds = 300, durationSeconds = 600, progressPercent = 0.5f))
        }
        val vm = HistoryViewModel(dao, graph.traktService, graph.preferencesManager)
        // Sorting makes the check independent of history's own order; v defaults to vm and is
        // given the reopened view model later.
        fun ids(v: HistoryViewModel = vm) = v.uiState.value.items.map { it.mediaId }.sorted()
        awaitMain { ids() == listOf("tt1", "tt2") }
        vm.setFilter(HistoryViewModel.HistoryFilter.SHOWS)
        // SHOWS keeps only the series entry tt2.
        assertEquals(listOf("tt2"), ids())

        vm.setFilter(HistoryViewModel.HistoryFilter.ALL)
        vm.removeItem("tt1")
        awaitMain { ids() == listOf("tt2") }
        // A new view model over the same DAO shows whether the removal was persisted rather than
        // only dropped from the first view model's list.
        val reopened = HistoryViewModel(dao, graph.traktService, graph.preferencesManager)
        awaitMain { !reopened.uiState.value.isLoading }
        assertEquals(listOf("tt2"), ids(reopened))

        reopened.clearHistory()
        awaitMain { ids(reopened).isEmpty() }
        // Also checks the DAO's continue-watching query, so clearing reaches storage; tt2 at 50%
        // would otherwise still be listed there.
        assertTrue(runBlocking { dao.getContinueWatching(profileId) }.isEmpty())
    }
}
