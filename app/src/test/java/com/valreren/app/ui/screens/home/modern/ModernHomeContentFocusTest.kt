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
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import com.valreren.app.domain.model.HomeRow
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.domain.model.RowType
import com.valreren.app.testing.composeActivityRule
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

    @OptIn(ExperimentalTestApi::class)
    private fun press(key: Key) {
        compose.onNode(isFocused()).performKeyInput { pressKey(key) }
        compose.waitForIdle()
    }

    @Test
    fun upFromTheFirstRowReachesTheChipsAndDownComesBack() {
        val items = List(3) { MetaPreview(id = "tt$it", name = "Movie $it") }
        val requesters = List(3) { FocusRequester() }
        compose.setContent {
            CompositionLocalProvider(LocalTvLayoutMetrics provides rememberTvLayoutMetrics()) {
                ModernHomeContent(
                    uiState = HomeUiState(catalogRows = listOf(RowLoadResult(HomeRow("popular", "Popular", RowType.TRENDING, items)))),
                    rowCardRequesters = mapOf("catalog_popular" to requesters),
                    onNavigateToDetail = { _, _, _, _ -> },
                )
            }
        }
        compose.runOnIdle { requesters[0].requestFocus() }
        compose.onNode(isFocused()).assert(hasText("Movie 0"))

        press(Key.DirectionUp)
        compose.onNode(isFocused()).assert(hasText("All"))
        press(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("Movie 0"))
    }

    @Test
    fun downFromARowReachesTheRetryOfAFailedRowBelow() {
        val items = List(3) { MetaPreview(id = "tt$it", name = "Movie $it") }
        val requesters = List(3) { FocusRequester() }
        var retried: String? = null
        compose.setContent {
            CompositionLocalProvider(LocalTvLayoutMetrics provides rememberTvLayoutMetrics()) {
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
        press(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("Retry"))
        press(Key.DirectionCenter)
        assertEquals("new", retried)
    }

    @Test
    fun centerOnAGenreChipPicksIt() {
        var picked = "all"
        compose.setContent { HomeSourceFilterChips(activeFilter = picked, onFilterSelected = { picked = it }) }
        compose.onNodeWithText("Comedy").requestFocus()
        press(Key.DirectionCenter)
        assertEquals("comedy", picked)
    }
}
