/*
 * Loads two movies from a mock addon, one whose meta carries a trailerUrl and one without. With a
 * trailer, preparing playback sets trailerPlaybackUrl to that file, and clearing sets it back to
 * null, so the player receives it once. Without a trailer, a preview fetch leaves no loading flag
 * raised. A full fetch ends in an error text, which onTrailerEnded clears.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.installAddon
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Details' Trailer with a playable trailer file: it is handed to the direct player, once; without one it says so. */
@RunWith(RobolectricTestRunner::class)
class TrailerPlaybackTest {
    private val server = mockServer(
        mapOf(
            "/cfg/manifest.json" to jsonResponse("""{"id":"org.test","version":"1.0.0","name":"Test","resources":["meta"],"types":["movie"]}"""),
            "/cfg/meta/movie/tt1.json" to jsonResponse("""{"meta":{"id":"tt1","type":"movie","name":"One","trailerUrl":"https://cdn.example/one-trailer.mp4"}}"""),
            "/cfg/meta/movie/tt2.json" to jsonResponse("""{"meta":{"id":"tt2","type":"movie","name":"Two"}}"""),
        ),
    )
    private val graph = AppGraph(server).apply { installAddon(server) }
    private val vm = graph.detailsViewModel()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun aPlayableTrailerGoesToTheDirectPlayer() {
        vm.loadDetails("movie", "tt1")
        // hero.trailerUrl is filled from the meta's trailerUrl, so waiting on it also ensures the
        // meta has loaded.
        awaitMain { vm.uiState.value.hero.trailerUrl != null }
        vm.prepareTrailerPlayback(vm.uiState.value.hero.trailerUrl!!)
        // Asserted with no wait after the call, so preparing sets the URL synchronously.
        assertEquals("https://cdn.example/one-trailer.mp4", vm.uiState.value.trailerPlaybackUrl)
        vm.clearTrailerPlayback()
        assertEquals(null, vm.uiState.value.trailerPlaybackUrl)
    }

    @Test
    fun withoutATrailerThePreviewLoadsOutOfSightAndTrailerSaysSoUntilDismissed() {
        vm.loadDetails("movie", "tt2")
        awaitMain { vm.uiState.value.meta != null }
        // The preview takes nothing full screen, so focus stays on Play
        vm.fetchAndPlayTrailer(preview = true)
        // Checked at once after the call: the preview leaves isTrailerLoading false, so nothing
        // full screen takes focus from Play.
        assertFalse(vm.uiState.value.isTrailerLoading)
        vm.fetchAndPlayTrailer()
        // The full fetch runs asynchronously and reports a missing trailer through
        // trailerErrorMessage.
        awaitMain { vm.uiState.value.trailerErrorMessage != null }
        assertEquals("Trailer unavailable", vm.uiState.value.trailerErrorMessage)
        vm.onTrailerEnded()
        assertEquals(null, vm.uiState.value.trailerErrorMessage)
    }
}
