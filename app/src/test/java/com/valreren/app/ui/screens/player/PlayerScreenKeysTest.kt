/*
 * Plays a twelve-second generated wav through PlayerScreen and its PlayerViewModel, sending remote
 * keys and checking play state, focus, the rating prompt and the error panel. DeviceAudioTrack is
 * registered as a Robolectric shadow for every test here. Playback time advances only when the
 * main looper is idled. playUntil therefore steps the looper in 100 ms slices until its condition
 * holds, rather than waiting on the wall clock.
 */
package com.valreren.app.ui.screens.player

import android.os.Looper
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.DeviceAudioTrack
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.mockServer
import com.valreren.app.testing.press
import com.valreren.app.testing.wav
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The player screen's remote: Center pauses with the controls hidden (from the first seconds on), Back dismisses the end prompt, a dead stream's error panel takes focus. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceAudioTrack::class])
class PlayerScreenKeysTest {
    @get:Rule
    val compose = composeActivityRule()
    /**
     * Only /tone.wav is served; other paths, such as /gone.mkv below, are expected to come back as
     * 404.
     */
    private val server = mockServer(mapOf("/tone.wav" to MockResponse().setHeader("Content-Type", "audio/wav").setBody(okio.Buffer().write(wav(seconds = 12)))))
    /**
     * The view model is shared with the composable, so the test reads the same state the screen
     * shows.
     */
    private val vm = AppGraph(server).playerViewModel()

    @After
    fun tearDown() = server.shutdown()

    private fun play(path: String) = compose.setContent { PlayerScreen("direct", server.url(path).toString(), 0, rememberNavController(), "Tone", vm) }

    /** Runs the player's clock (looper time) until [done] holds, with the screen's frames. */
    private fun playUntil(done: () -> Boolean) = awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    @Test
    fun centerPausesWithTheControlsHiddenAndBackDismissesTheEndPrompt() {
        play("/tone.wav")
        playUntil { vm.uiState.value.isPlaying }
        // 10.5 s into a 12 s stream leaves 1.5 s, so resuming soon reaches the end and the rating
        // prompt.
        vm.playerManager.seekTo(10_500)
        playUntil { vm.uiState.value.currentPositionMs >= 10_500 }
        compose.press(Key.DirectionCenter)
        playUntil { !vm.uiState.value.isPlaying }
        // With the controls hidden, the first Center pauses and focus lands on the Play button.
        compose.onNode(isFocused()).assert(hasText("Play"))

        compose.press(Key.DirectionCenter)
        playUntil { vm.uiState.value.showRatingPrompt }
        compose.waitForIdle()
        compose.press(Key.Back)
        // Back is taken by the prompt; asserting straight after the press means the dismissal must
        // be synchronous.
        assertFalse(vm.uiState.value.showRatingPrompt)
    }

    @Test
    fun centerInThePlaybacksFirstSecondsPausesRatherThanLeaving() {
        lateinit var nav: NavHostController
        compose.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "home") {
                composable("home") {}
                // A home destination sits beneath the player, so leaving the player would change
                // the route, which the check below catches.
                composable("player") { PlayerScreen("direct", server.url("/tone.wav").toString(), 0, nav, "Tone", vm) }
            }
        }
        // Navigates after the first composition, putting home on the back stack under the player.
        compose.runOnIdle { nav.navigate("player") }
        compose.waitForIdle()
        playUntil { vm.uiState.value.isPlaying }
        compose.press(Key.DirectionCenter)
        assertEquals("player", nav.currentDestination?.route)
        playUntil { !vm.uiState.value.isPlaying }
    }

    @Test
    fun aDeadStreamsErrorPanelTakesTheRemote() {
        play("/gone.mkv")
        // The failed load sets error without the stream ever playing.
        playUntil { vm.uiState.value.error != null }
        compose.waitForIdle()
        // The 404 is read from Media3's "Response code: 404"
        compose.onNodeWithText("The source returned an error.").assertExists()
        // Focus starts on the panel's Try Free Stream action.
        compose.onNode(isFocused()).assert(hasText("Try Free Stream"))
        compose.press(Key.DirectionDown)
        // Down keeps focus inside the panel and does not bring up the player controls.
        assertFalse(vm.uiState.value.controlsVisible)
        compose.onNodeWithText("Try Free Stream").assert(isFocused())
    }
}
