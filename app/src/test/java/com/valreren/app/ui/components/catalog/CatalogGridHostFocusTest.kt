/*
 * Composes CatalogGridHost under real TV layout metrics and drives it with D-pad key presses.
 * After each press the test checks which card holds focus by its text. The helper sets the content
 * first and only then requests focus inside runOnIdle, so the requester is attached to a composed
 * node when it is asked. Cards are named so that the first card of row r reads Title r-0, which
 * lets each step name the row it expects.
 */
package com.valreren.app.ui.components.catalog

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import com.valreren.app.domain.model.MetaPreview
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.press
import com.valreren.app.ui.components.DisplayRow
import com.valreren.app.ui.theme.LocalTvLayoutMetrics
import com.valreren.app.ui.theme.rememberTvLayoutMetrics
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rows of Movies and TV Shows, driven by the D-pad: Down reaches a row below the screen's edge. */
@RunWith(RobolectricTestRunner::class)
class CatalogGridHostFocusTest {
    @get:Rule
    val compose = composeActivityRule()

    /** Shows the rows as Movies and TV Shows do and puts focus on the first card, the catalog entry. */
    private fun focusFirstCardOf(rows: List<DisplayRow>) {
        val entry = FocusRequester()
        compose.setContent {
            CompositionLocalProvider(LocalTvLayoutMetrics provides rememberTvLayoutMetrics()) {
                // Focus restoration is off, so focus comes only from the request below and the key
                // presses.
                CatalogGridHost(rows = rows, catalogEntryRequester = entry, onItemClick = {}, shouldRestoreFocus = false)
            }
        }
        compose.runOnIdle { entry.requestFocus() }
    }

    @Test
    fun downAndUpMoveBetweenRowsAcrossTheScreenEdge() {
        // Four rows of six cards; ids such as tt23 and names such as Title 2-3 tie each card to
        // its row and position.
        val rows = List(4) { r -> DisplayRow("row$r", "Row $r", List(6) { MetaPreview(id = "tt$r$it", name = "Title $r-$it") }) }
        focusFirstCardOf(rows)
        // Each pair is the key to press and the row whose first card should then hold focus: down
        // three rows from row 0, then up two.
        val path = listOf(Key.DirectionDown to 1, Key.DirectionDown to 2, Key.DirectionDown to 3, Key.DirectionUp to 2, Key.DirectionUp to 1)
        for ((key, row) in path) {
            compose.press(key)
            compose.onNode(isFocused()).assert(hasText("Title $row-0"))
        }
    }

    @Test
    fun upReachesTheRowAboveWhenTheProportionalCardIsNotComposed() {
        // A one-card row aims at the middle of the 20-card row above, a card its LazyRow has not composed
        val rows = listOf(
            DisplayRow("long", "Long", List(20) { MetaPreview(id = "tt0$it", name = "Title 0-$it") }),
            DisplayRow("single", "Single", listOf(MetaPreview(id = "tt10", name = "Title 1-0"))),
        )
        focusFirstCardOf(rows)
        compose.press(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("Title 1-0"))
        compose.press(Key.DirectionUp)
        // Only the row is checked: the substring Title 0- accepts whichever card of the long row
        // takes focus.
        compose.onNode(isFocused()).assert(hasText("Title 0-", substring = true))
    }
}
