/*
 * Runs the Trakt device-code connect against a MockWebServer whose dispatcher answers by path with
 * the query string stripped. It serves the device code, the token, the user profile, one watched
 * movie on the first history page and one watchlist show. startAuth is expected to carry the whole
 * flow, so the test waits only for isConnected. It then checks the stored account name, the text
 * on TraktServicesScreen and the rows imported into Room for profile 1.
 */
package com.valreren.app.ui.screens.settings

import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.valreren.app.data.local.PreferencesManager
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.DeviceTestRunner
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.jsonResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Settings › Trakt's Connect: device code, token, the first history import and the full sync, the account's name. */
@RunWith(DeviceTestRunner::class)
class TraktConnectTest {
    @get:Rule val compose = composeActivityRule()

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // Matching on the part before '?' lets paged and filtered requests hit the same
            // branch.
            override fun dispatch(request: RecordedRequest): MockResponse = when (request.path!!.substringBefore('?')) {
                "/oauth/device/code" -> jsonResponse("""{"device_code":"dev","user_code":"ABCD1234","verification_url":"https://trakt.tv/activate","expires_in":600,"interval":5}""")
                "/oauth/device/token" -> jsonResponse("""{"access_token":"at","refresh_token":"rt","expires_in":7776000,"created_at":${System.currentTimeMillis() / 1000}}""")
                "/users/me" -> jsonResponse("""{"username":"quill_viewer"}""")
                "/sync/history/movies" -> jsonResponse(if (request.path!!.contains("page=1&")) """[{"watched_at":"2026-09-12T20:41:00.000Z","movie":{"title":"Static Orchard","ids":{"tmdb":105}}}]""" else "[]")
                "/sync/watchlist/shows" -> jsonResponse("""[{"show":{"title":"The Cartographers","ids":{"tmdb":203}}}]""")
                else -> jsonResponse("[]")
            }
        }
        start()
    }

    @After fun tearDown() = server.shutdown()

    @Test fun connectImportsHistoryAndWatchlist() {
        // the client id and secret a user may enter instead of the build's
        val prefs = PreferencesManager(ApplicationProvider.getApplicationContext())
        // Stored before AppGraph and the view model are created.
        runBlocking { prefs.setTraktClientId("cid"); prefs.setTraktClientSecret("secret") }
        val graph = AppGraph(server)
        val vm = TraktAuthViewModel(graph.traktService, graph.preferencesManager)

        vm.startAuth()
        awaitMain { vm.state.value.isConnected }

        // The account name from the user profile reply is persisted in preferences.
        assertEquals("quill_viewer", runBlocking { graph.preferencesManager.traktUsername.first() })
        compose.setContent { TraktServicesScreen(onBack = {}, viewModel = vm) }
        compose.onNodeWithText("Connected as @quill_viewer").assertExists()
        // The history entry with TMDB id 105 becomes a watched progress row keyed "tmdb:105" for
        // profile 1.
        assertTrue(runBlocking { graph.db.watchProgressDao().getByProfileAndMedia(1, "tmdb:105") }!!.isWatched)
        // The watchlist show with TMDB id 203 is stored as "tmdb:203".
        assertTrue(runBlocking { graph.db.watchlistDao().isInWatchlist(1, "tmdb:203") })
    }
}
