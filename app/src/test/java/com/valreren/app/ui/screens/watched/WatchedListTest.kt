package com.valreren.app.ui.screens.watched

import com.valreren.app.data.watched.WatchedRepository
import com.valreren.app.player.PlayerViewModel
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.mockServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A title the player saves at its end joins the profile's watched list, which rates, unmarks and clears it. */
@RunWith(RobolectricTestRunner::class)
class WatchedListTest {
    private val server = mockServer(emptyMap())
    private val graph = AppGraph(server)
    private val repository = WatchedRepository(graph.db.watchedDao(), graph.db.watchProgressDao())
    private val player = graph.playerViewModel(repository)

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aTitlePlayedToItsEndIsWatchedRatedUnmarkedAndCleared() {
        val ended = PlayerViewModel.ProgressSnapshot("tt1", "One", false, 95_000, 100_000)
        runBlocking {
            graph.preferencesManager.setActiveProfileId(2)
            player.saveProgress(ended)
            player.saveProgress(PlayerViewModel.ProgressSnapshot("tt2", "Two", true, 10_000, 100_000))
        }
        val watched = WatchedViewModel(repository, graph.preferencesManager)
        fun titles() = watched.uiState.value.entries.map { it.title }
        awaitMain { titles() == listOf("One") }

        watched.rateItem("tt1", 8)
        awaitMain { watched.uiState.value.entries.single().rating == 8 }
        watched.removeFromWatched("tt1")
        awaitMain { titles().isEmpty() }

        runBlocking { player.saveProgress(ended) }
        awaitMain { titles() == listOf("One") }
        watched.clearHistory()
        awaitMain { titles().isEmpty() }
    }
}
