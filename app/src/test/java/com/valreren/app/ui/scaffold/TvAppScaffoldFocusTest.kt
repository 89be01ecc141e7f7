/*
 * Wraps small content in TvAppScaffold, with the full sidebar and the test's own TvFocusController
 * supplied through LocalTvFocusController, and drives it with D-pad presses and Back. Two tests
 * use a row of four FocusedMediaCards whose requesters come from a FocusRegistry; the scaffold's
 * content requester is the one asked of the registry for trending index 0. The third test puts the
 * player controls of a view model built from AppGraph in the content. Assertions check both the
 * focused node's text and the controller's state, which moves along with focus.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.press
import com.valreren.app.testing.mockServer
import com.valreren.app.ui.screens.player.PlayerControls
import com.valreren.app.ui.cards.PremiumContentCardDisplay
import com.valreren.app.ui.components.catalog.FocusedMediaCard
import com.valreren.app.ui.focus.FocusLinks
import com.valreren.app.ui.focus.FocusRegistry
import com.valreren.app.ui.focus.LocalTvFocusController
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.focus.tv.tvFocusableRow
import com.valreren.app.ui.sidebar.SidebarItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The scaffold with one catalog row, driven by the D-pad as on a TV. */
@RunWith(RobolectricTestRunner::class)
class TvAppScaffoldFocusTest {
    @get:Rule
    val compose = composeActivityRule()

    /**
     * JUnit makes a new test instance for each method, so every test starts with a fresh
     * controller and registry.
     */
    private val controller = TvFocusController("home")
    private val registry = FocusRegistry()
    private val navigated = mutableListOf<String>()

    private fun showHomeRow() = compose.setContent {
        CompositionLocalProvider(LocalTvFocusController provides controller) {
            TvAppScaffold(
                items = SidebarItems.all,
                selectedRoute = "home",
                onNavigate = { navigated += it },
                contentFocusRequester = registry.itemRequester("trending", 0),
                content = {
                    // A plain Row: in a LazyRow each card is its own subcomposition, and the first card
                    // turning unfocusable when the sidebar opens hands focus to the second before it
                    // updates (see the issue 6 report).
                    Row(Modifier.tvFocusableRow(registry.rowRequester("trending"))) {
                        // The indexes and the ids tt0 to tt3 feed the controller's last-content
                        // key, for example trending:tt1 for the second card.
                        repeat(4) { index ->
                            FocusedMediaCard(
                                display = PremiumContentCardDisplay(name = "Movie $index"),
                                rowId = "trending",
                                itemId = "tt$index",
                                index = index,
                                requester = registry.itemRequester("trending", index),
                                links = FocusLinks(),
                                onClick = {},
                            )
                        }
                    }
                },
            )
        }
    }

    @Test
    fun dpadRightAlongTheRowLandsOnTheNextCard() {
        showHomeRow()
        // Focus is on Movie 0 before any key press, placed there through the content requester.
        compose.onNode(isFocused()).assert(hasText("Movie 0"))

        compose.press(Key.DirectionRight)
        compose.onNode(isFocused()).assert(hasText("Movie 1"))
        // Moving focus along the row updates the controller's remembered index and key as well as
        // the focused node.
        assertEquals(1, controller.state.lastCatalogIndex)
        assertEquals("trending:tt1", controller.state.lastContentKey)
    }

    @Test
    fun sidebarOpensFromTheRowEdgeTakesFocusAndHandsItBackToContent() {
        showHomeRow()
        // Left from the first card is the edge of the row, and it opens the sidebar.
        compose.press(Key.DirectionLeft)
        assertTrue(controller.sidebarOpen)
        assertFalse(controller.contentFocusAllowed())
        // Home is the selected route, so the sidebar's Home item receives focus.
        compose.onNodeWithContentDescription("Home").assertIsFocused()
        assertEquals(TvFocusZone.Sidebar, controller.activeZone)

        // Right on the selected item closes the sidebar and returns focus to content.
        compose.press(Key.DirectionRight)
        assertFalse(controller.sidebarOpen)
        assertEquals(TvFocusZone.Content, controller.activeZone)
        compose.onNode(isFocused()).assert(hasText("Movie 0"))

        // On a chrome root, Back opens the sidebar again.
        compose.runOnIdle { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
        assertTrue(controller.sidebarOpen)
        compose.onNodeWithContentDescription("Home").assertIsFocused()
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
    fun playerControlsInTheContentMoveAlongTheirRowAndOpenMore() {
        val server = mockServer(emptyMap())
        // An empty route map: any request the view model makes is answered with 404.
        val player = AppGraph(server).playerViewModel()
        compose.setContent {
            CompositionLocalProvider(LocalTvFocusController provides controller) {
                TvAppScaffold(items = SidebarItems.all, selectedRoute = "player", onNavigate = {}, contentFocusRequester = FocusRequester(), content = {
                    val state by player.uiState.collectAsState()
                    PlayerControls(state, player, {}, {}, {}, {}, {}, {}, {}, {}, player::toggleMoreMenu, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
                })
            }
        }
        // The controls are shown in both the controller and the view model in the same idle pass.
        compose.runOnIdle { controller.showPlayerControls(); player.showControls() }
        compose.waitForIdle()
        compose.onNode(isFocused()).assert(hasText("Play"))
        compose.press(Key.DirectionLeft)
        compose.onNode(isFocused()).assert(hasText("-10s"))
        // Starting from -10s, which is one step left of Play, six Right presses reach More.
        repeat(6) { compose.press(Key.DirectionRight) }
        compose.onNode(isFocused()).assert(hasText("More"))
        // Center on More opens the menu, and its first item takes focus.
        compose.press(Key.DirectionCenter)
        compose.onNode(isFocused()).assert(hasText("Show stats"))
        compose.press(Key.DirectionDown)
        compose.onNode(isFocused()).assert(hasText("Aspect ratio: fit"))
        server.shutdown()
    }
}
