/*
 * Two Robolectric tests make profile 2 active and save progress through the player before building
 * a WatchedViewModel, then wait with awaitMain until its uiState shows each expected list. The
 * first test works through the view model alone; the second renders WatchedScreen and rates the
 * title by remote key presses on its card.
 */
package com.valreren.app.ui.screens.watched

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.navigation.compose.rememberNavController
import com.valreren.app.data.watched.WatchedRepository
import com.valreren.app.player.PlayerViewModel
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.mockServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A title the player saves at its end joins the profile's watched list, which rates, unmarks and clears it. */
@RunWith(RobolectricTestRunner::class)
class WatchedListTest {
    @get:Rule
    val compose = composeActivityRule()
    private val server = mockServer(emptyMap())
    private val graph = AppGraph(server)
    /**
     * The player and every WatchedViewModel here share this one repository, so what the player
     * saves is what the list reads.
     */
    private val repository = WatchedRepository(graph.db.watchedDao(), graph.db.watchProgressDao())
    private val player = graph.playerViewModel(repository)

    /**
     * JUnit makes a new instance for each test, so each test gets its own server and graph, and
     * each server is shut down here.
     */
    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aTitlePlayedToItsEndIsWatchedRatedUnmarkedAndCleared() {
        // Saved with 95_000 against 100_000, while tt2 below has 10_000 against 100_000 and true
        // as its third value; only tt1 is expected on the list.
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

        // Saving the ended snapshot again brings tt1 back after the unmark, so clearHistory has an
        // entry to remove.
        runBlocking { player.saveProgress(ended) }
        awaitMain { titles() == listOf("One") }
        watched.clearHistory()
        awaitMain { titles().isEmpty() }
    }

    /**
     * The opt-in covers the experimental key-input calls.
     */
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun aCardsRateButtonReachedByTheRemoteRatesTheTitle() {
        runBlocking {
            graph.preferencesManager.setActiveProfileId(2)
            player.saveProgress(PlayerViewModel.ProgressSnapshot("tt1", "One", false, 95_000, 100_000))
        }
        val watched = WatchedViewModel(repository, graph.preferencesManager)
        compose.setContent { WatchedScreen(rememberNavController(), watched) }
        awaitMain { watched.uiState.value.entries.isNotEmpty() }
        // down from the card to its Remove, left to Rate, which opens the rating prompt
        val card = compose.onNodeWithContentDescription("One").requestFocus()
        card.performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionLeft); pressKey(Key.DirectionCenter) }
        // The rating is picked as 8 and then confirmed; the check below reads the view model, so
        // it sees the rating as stored there, not as drawn on screen.
        compose.onNodeWithText("8").performClick()
        compose.onNodeWithText("Rate 8/10").performClick()
        awaitMain { watched.uiState.value.entries.single().rating == 8 }
    }
}
