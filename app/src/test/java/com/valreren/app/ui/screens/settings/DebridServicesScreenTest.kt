/*
 * Compose tests of DebridServicesScreen over a DebridAuthViewModel built on AppGraph, whose mock
 * server answers the user endpoint with a premium account. The first test drives the API-token
 * path through the UI: the focus handoff, a refused blank submit, then a typed token that connects
 * and is stored. The second connects through the view model directly and disconnects with the
 * remote's Center key, then expects the stored token to be gone. JUnit creates a fresh instance
 * per test, so each test gets its own server and graph.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.requestFocus
import com.valreren.app.data.addon.cloud.DebridAuthApiClient
import com.valreren.app.data.debrid.DebridAuthManager
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import com.valreren.app.testing.press
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Settings › Debrid Services: "API token" hands the focus to the token field; a blank token is refused, a good one connects. */
@RunWith(RobolectricTestRunner::class)
class DebridServicesScreenTest {
    @get:Rule
    val compose = composeActivityRule()
    /**
     * The only canned reply: a premium user account.
     */
    private val server = mockServer(mapOf("/rest/1.0/user" to jsonResponse("""{"id":1,"email":"viewer@example.com","premium":1}""")))
    private val graph = AppGraph(server)
    /**
     * The auth manager's lambdas throw, so any use of them fails the test and only the API-key
     * path can succeed.
     */
    private val viewModel = DebridAuthViewModel(
        graph.debridService, DebridAuthManager({ error("unused") }, { error("unused") }, { error("unused") }, graph.tokenStorage),
        graph.addonRepository, DebridAuthApiClient(),
    )

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theApiTokenFieldTakesTheFocusAndABlankTokenIsRefused() {
        compose.setContent { DebridServicesScreen(onBack = {}, viewModel = viewModel, embedded = true) }
        // More than one node may carry this text, so the first one is taken.
        compose.onAllNodesWithText("API token").onFirst().performClick()
        compose.waitForIdle()
        // After idling, focus must sit on an editable text node, the token field.
        compose.onNode(isFocused() and hasSetTextAction()).assertExists()

        compose.onNodeWithText("Save API token").performClick()
        // Submitting with nothing typed must show the empty-token error instead of connecting.
        awaitMain { compose.onAllNodesWithText("API token cannot be empty").fetchSemanticsNodes().isNotEmpty() }

        compose.onAllNodesWithText("API token").onFirst().performClick()
        compose.waitForIdle()
        compose.onNode(isFocused() and hasSetTextAction()).performTextInput("RDKEY")
        compose.onNodeWithText("Save API token").performClick()
        awaitMain { viewModel.providers.value.first { it.provider == DebridProvider.REAL_DEBRID }.status == "connected" }
        // The typed token is the one saved for Real-Debrid.
        assertEquals("RDKEY", graph.tokenStorage.getTokenBlocking(DebridProvider.REAL_DEBRID))
    }

    @Test
    fun centerOnAConnectedCardDisconnectsIt() {
        compose.setContent { DebridServicesScreen(onBack = {}, viewModel = viewModel, embedded = true) }
        // Connects without the UI so that this test covers only disconnecting.
        viewModel.submitApiKey(DebridProvider.REAL_DEBRID, "RDKEY")
        awaitMain { compose.onAllNodesWithText("Disconnect").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("Disconnect").requestFocus()
        // Center on the focused Disconnect button must act as a click.
        compose.press(Key.DirectionCenter)
        awaitMain { viewModel.providers.value.first { it.provider == DebridProvider.REAL_DEBRID }.status != "connected" }
        // Disconnecting removes the stored token, not just the status.
        assertNull(graph.tokenStorage.getTokenBlocking(DebridProvider.REAL_DEBRID))
    }
}
