/*
 * Composes LibraryHubScreen inside a two-destination NavHost and moves focus across its cards with
 * D-pad presses sent to the root node. The Watched destination is a bare Text, so the final check
 * reads only the controller's current route after Center. The controller is captured from inside
 * setContent into a lateinit, so it is read only after composition.
 */
package com.valreren.app.ui.screens.library

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.tv.material3.Text
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.ui.navigation.Screen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The library hub on a remote: RIGHT and LEFT walk its cards across the row break, and a card opens its list. */
@RunWith(RobolectricTestRunner::class)
class LibraryHubScreenTest {
    @get:Rule
    val compose = composeActivityRule()

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun rightAndLeftWalkTheCardsAndTheWatchedCardOpensWatched() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, Screen.Library.route) {
                composable(Screen.Library.route) { LibraryHubScreen(nav) }
                composable(Screen.Watched.route) { Text("watched list") }
            }
        }
        compose.onNodeWithText("My List").requestFocus()
        // Three RIGHT presses go from My List to Watched, crossing the break where the cards
        // continue on the next row.
        repeat(3) { compose.onRoot().performKeyInput { pressKey(Key.DirectionRight) } }
        compose.onNodeWithText("Watched").assertIsFocused()
        // LEFT walks back across the row break, to the card before
        compose.onRoot().performKeyInput { pressKey(Key.DirectionLeft) }
        compose.onNodeWithText("History").assertIsFocused()
        // Back to Watched before Center, so the route check proves that the focused card is the
        // one that navigates.
        compose.onRoot().performKeyInput { pressKey(Key.DirectionRight) }
        compose.onRoot().performKeyInput { pressKey(Key.DirectionCenter) }
        // Lets the key event and the navigation it causes settle before currentDestination is
        // read.
        compose.waitForIdle()
        assertEquals(Screen.Watched.route, nav.currentDestination?.route)
    }
}
