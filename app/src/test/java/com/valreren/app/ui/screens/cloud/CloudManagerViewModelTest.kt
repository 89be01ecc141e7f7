/*
 * Runs CloudManagerScreen with a real CloudManagerViewModel over the AppGraph debrid service,
 * whose Real-Debrid token is saved before the view model exists. The mock server answers the user,
 * torrents and unrestrict endpoints. The test checks how the account expiry is converted, then
 * uses D-pad presses to open the single torrent and press Play. It accepts the unrestricted url
 * whether it comes through onPlayCloudItem or through the view model's playbackTarget.
 */
package com.valreren.app.ui.screens.cloud

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.requestFocus
import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import com.valreren.app.testing.press
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cloud manager: a connected account with its expiry and cloud files; a file opened by the remote, its Play focused and pressed. */
@RunWith(RobolectricTestRunner::class)
class CloudManagerViewModelTest {
    @get:Rule
    val compose = composeActivityRule()
    /**
     * One premium user whose expiry is in seconds, one downloaded torrent with one hoster link,
     * and an unrestrict reply with the final download url.
     */
    private val server = mockServer(mapOf(
        "/rest/1.0/user" to jsonResponse("""{"email":"viewer@example.com","premium":1,"premium_until":1814400000}"""),
        "/rest/1.0/torrents" to jsonResponse("""[{"id":"T1","filename":"Movie.2160p","status":"downloaded","progress":100,"bytes":5,"links":["https://real-debrid.com/d/T1"]}]"""),
        "/rest/1.0/unrestrict/link" to jsonResponse("""{"download":"https://cdn.example/Movie.2160p.mkv"}"""),
    ))
    /**
     * The token is saved synchronously, so the account counts as connected when the view model
     * first loads.
     */
    private val graph = AppGraph(server).apply { tokenStorage.saveTokenBlocking(DebridProvider.REAL_DEBRID, "TOKEN") }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun listsTheAccountAndItsFilesAndPlaysAFile() {
        val viewModel = CloudManagerViewModel(graph.debridService)
        var played: Pair<String, String>? = null
        compose.setContent { CloudManagerScreen(onBack = {}, onPlayCloudItem = { url, title -> played = url to title }, viewModel = viewModel) }
        awaitMain { !viewModel.uiState.value.isLoading }
        // premium_until 1,814,400,000 seconds × 1000 gives 1,814,400,000,000 ms; getValue throws
        // if the provider is missing from the map.
        assertEquals(1_814_400_000_000L, viewModel.uiState.value.debridAccounts.getValue(DebridProvider.REAL_DEBRID)?.expiresAt)

        // The remote: Down from Back to the file's row, Center opens it
        compose.onNodeWithText("← Back").requestFocus()
        compose.press(Key.DirectionDown)
        compose.press(Key.DirectionCenter)
        // After Center, focus must already be on Play; assert fails the test if the focused node
        // has other text.
        compose.onNode(isFocused()).assert(hasText("Play")).performClick()
        // Either the screen's callback or the view model's playback target may carry the result,
        // so either one ends the wait.
        awaitMain { played != null || viewModel.uiState.value.playbackTarget != null }
        // The expected url is the unrestricted download, not the torrent's own link.
        assertEquals("https://cdn.example/Movie.2160p.mkv", played?.first ?: viewModel.uiState.value.playbackTarget?.url)
    }
}
