/*
 * Drives ModernHomeContent and HomeSourceFilterChips with D-pad key events under Robolectric, then
 * checks where focus lands and which callbacks fire. Each test composes the content once with a
 * fixed HomeUiState. It seeds focus through a FocusRequester handed in by rowCardRequesters, then
 * presses keys and asserts on the focused node or on values the callback lambdas captured.
 * Requester keys are the row id behind a catalog_ or priority_ prefix, matching the list the row
 * sits in. Seeding only reaches a card when the content attaches the requester under that key.
 */
package com.valreren.app.ui.screens.home.modern

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.requestFocus
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.RowType
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.press
import com.valreren.app.ui.screens.home.HomeUiState
import com.valreren.app.ui.screens.home.RowLoadResult
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home's genre chips above its first row, driven by the D-pad as on a TV. */
@RunWith(RobolectricTestRunner::class)
class ModernHomeContentFocusTest {
    @get:Rule
    val compose = composeActivityRule()

    @Test
    fun upFromTheFirstRowReachesTheChipsAndDownComesBack() {
        // One requester per card, the same length as items, so requesters[0] belongs to the card
        // named Movie 0.
        val items = List(3) { MetaPreview(id = "tt$it", name = "Movie $it") }
        val requesters = List(3) { FocusRequester() }
        compose.setContent {
            // Supplies TV layout metrics as the composition local around ModernHomeContent; the
            // chip-only test composes without it.
            CompositionLocalProvider(LocalTvLayoutMetrics provides rememberTvLayoutMetrics()) {
                ModernHomeContent(
                    uiState = HomeUiState(catalogRows = listOf(RowLoadResult(HomeRow("popular", "Popular", RowType.TRENDING, items)))),
                    rowCardRequesters = mapOf("catalog_popular" to requesters),
                    onNavigateToDetail = { _, _, _, _ -> },
                )
            }
        }
        // Requested inside runOnIdle, after the first composition, because a requester not yet
        // attached to a node cannot take focus.
        compose.runOnIdle { requesters[0].requestFocus() }
        // Confirms the seeding worked before any key press, so a later failure points at key
        // handling.
        compose.onNode(isFocused()).assert(hasText("Movie 0"))

        compose.press(Key.DirectionUp)
        compose.onNode(isFocused()).assert(hasText("All"))
        compose.press(Key.DirectionDown)
        // Down returns to the first card of the row, not to another card.
        compose.onNode(isFocused()).assert(hasText("Movie 0"))
    }

    @Test
    fun downFromARowReachesTheRetryOfAFailedRowBelow() {
        val items = List(3) { MetaPreview(id = "tt$it", name = "Movie $it") }
        val requesters = List(3) { FocusRequester() }
        // Holds the row id the retry callback receives; it stays null if Retry is never invoked.
        var retried: String? = null
        compose.setContent {
            CompositionLocalProvider(LocalTvLayoutMetrics provides rememberTvLayoutMetrics()) {
                // The second row has no items and an error string, and the test expects it to show
                // Retry; it gets no requesters because none of its cards are seeded.
                ModernHomeContent(
                    uiState = HomeUiState(catalogRows = listOf(
                        RowLoadResult(HomeRow("popular", "Popular", RowType.TRENDING, items)),
                        RowLoadResult(HomeRow("new", "New", RowType.TRENDING, emptyList()), error = "Couldn't load"),
                    )),
                    rowCardRequesters = mapOf("catalog_popular" to requesters),
                    onNavigateToDetail = { _, _, _, _ -> },
                    onRetryRow = { retried = it },
                )
            }
        }
        compose.runOnIdle { requesters[0].requestFocus() }
        compose.press(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("Retry"))
        compose.press(Key.DirectionCenter)
        // The callback gets the failed row's own id, "new", not a catalog_-prefixed key like the
        // requester map uses.
        assertEquals("new", retried)
    }

    @Test
    fun centerOnAGenreChipPicksIt() {
        // picked is a plain var, so the lambda's change does not recompose the chips; the
        // assertion reads the captured value, not the UI.
        var picked = "all"
        compose.setContent { HomeSourceFilterChips(activeFilter = picked, onFilterSelected = { picked = it }) }
        // Focus goes straight to the chip through the semantics action, with no key travel, so
        // only Center handling is exercised.
        compose.onNodeWithText("Comedy").requestFocus()
        compose.press(Key.DirectionCenter)
        assertEquals("comedy", picked)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun heldCenterRemovesAContinueWatchingCardAndOpensAnotherCardsSources() {
        // One requester per row, each row holding a single card; the loop below seeds focus
        // through them in this order.
        val requesters = mapOf("priority_continue_watching" to listOf(FocusRequester()), "catalog_popular" to listOf(FocusRequester()))
        val removed = mutableListOf<String>()
        val sources = mutableListOf<String>()
        compose.setContent {
            CompositionLocalProvider(LocalTvLayoutMetrics provides rememberTvLayoutMetrics()) {
                ModernHomeContent(
                    uiState = HomeUiState(
                        priorityRows = listOf(HomeRow("continue_watching", "Continue Watching", RowType.CONTINUE_WATCHING, listOf(MetaPreview(id = "tt1", name = "Begun")))),
                        catalogRows = listOf(RowLoadResult(HomeRow("popular", "Popular", RowType.TRENDING, listOf(MetaPreview(id = "tt2", name = "Other"))))),
                    ),
                    rowCardRequesters = requesters,
                    onNavigateToDetail = { _, _, _, _ -> },
                    onNavigateToSources = { _, id -> sources += id },
                    onRemoveFromContinueWatching = { removed += it },
                )
            }
        }
        // The same held Center goes first to the Continue Watching card, then to the Popular card;
        // only the row type differs.
        for (row in listOf("priority_continue_watching", "catalog_popular")) {
            compose.runOnIdle { requesters.getValue(row)[0].requestFocus() }
            // keyDown and keyUp are 700 ms of event time apart, which the asserts below expect to
            // count as a held press rather than a tap.
            compose.onNode(isFocused()).performKeyInput { keyDown(Key.DirectionCenter); advanceEventTime(700); keyUp(Key.DirectionCenter) }
            // Lets the callbacks and any recomposition settle before focus moves to the next row.
            compose.waitForIdle()
        }
        // Each list holds exactly one entry: the removal hit only the continue-watching card, and
        // the sources opened only for the catalog card.
        assertEquals(listOf("tt1"), removed)
        assertEquals(listOf("tt2"), sources)
    }
}
