package com.valreren.app.player

import android.os.Looper
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.DeviceAudioTrack
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.installAddon
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import com.valreren.app.testing.wav
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Streams of a movie ranked, the first that answers played after a dead one, scrobbled to Trakt, and progress saved per profile. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceAudioTrack::class])
class PlayerViewModelTest {
    private val server = mockServer(
        mapOf(
            "/cfg/manifest.json" to jsonResponse("""{"id":"org.test","version":"1.0.0","name":"Test","resources":["meta","stream"],"types":["movie"]}"""),
            "/cfg/meta/movie/tt1.json" to jsonResponse("""{"meta":{"id":"tt1","type":"movie","name":"One"}}"""),
            "/video.mp4" to MockResponse().setHeader("Content-Type", "video/mp4").setBody("x".repeat(2048)),
            "/tone.wav" to MockResponse().setHeader("Content-Type", "audio/wav").setBody(okio.Buffer().write(wav(seconds = 30))),
            "/scrobble/start" to jsonResponse("{}"), "/scrobble/pause" to jsonResponse("{}"), "/scrobble/stop" to jsonResponse("{}"),
        ),
    ).apply {
        // The dead stream ranks first (1080p), the live one second.
        val streams = """{"streams":[{"name":"Test","title":"One 1080p","url":"${url("/dead.mkv")}"},{"name":"Test","title":"One 720p","url":"${url("/video.mp4")}"}]}"""
        val routes = dispatcher
        dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): MockResponse =
                if (request.path!!.startsWith("/cfg/stream/movie/tt1.json")) jsonResponse(streams)
                else if (request.path!!.startsWith("/cfg/stream/movie/tt2.json")) jsonResponse("""{"streams":[{"name":"Test","title":"Two","url":"${url("/tone.wav")}"}]}""")
                else routes.dispatch(request)
        }
    }
    private val graph = AppGraph(server).apply { installAddon(server) }
    private val vm = graph.playerViewModel()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun playsTheFirstRankedStreamThatAnswersAfterADeadOne() {
        vm.initialize("movie", "tt1", 0)
        awaitMain { vm.playerManager.currentMediaUrl != null || vm.uiState.value.error != null }
        assertEquals(listOf("dead.mkv", "video.mp4"), vm.rankedStreams.map { it.stream.url!!.substringAfterLast('/') })
        assertEquals(server.url("/video.mp4").toString(), vm.playerManager.currentMediaUrl)
        assertEquals(1, vm.uiState.value.currentStreamIndex)
        assertEquals("One", vm.uiState.value.mediaTitle)
    }

    @Test
    fun playsADirectUrlPausesResumesAndSeeks() {
        vm.initialize("direct", server.url("/tone.wav").toString(), 0, "Tone")
        // The player's clock is the host's: looper time, advanced as a display's frames would.
        val play = { done: () -> Boolean -> awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() } }
        play { vm.uiState.value.isPlaying && vm.uiState.value.currentPositionMs > 1_000 }
        assertEquals(30_000L, vm.uiState.value.durationMs)
        vm.togglePlayPause()
        play { !vm.uiState.value.isPlaying }
        val paused = vm.playerManager.currentPosition
        vm.togglePlayPause()
        play { vm.uiState.value.isPlaying && vm.playerManager.currentPosition > paused + 500 }
        vm.playerManager.seekTo(20_000)
        play { vm.playerManager.currentPosition >= 20_000 }
    }

    @Test
    fun playingScrobblesStartPauseAndStopToTraktWhenConnected() {
        runBlocking { graph.secureTokenStore.store("trakt_access_token", "at") }
        vm.initialize("movie", "tt2", 0)
        val play = { done: () -> Boolean -> awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() } }
        play { vm.uiState.value.isPlaying && vm.uiState.value.currentPositionMs > 1_000 }
        vm.togglePlayPause()
        play { !vm.uiState.value.isPlaying }
        vm.togglePlayPause()
        vm.playerManager.seekTo(29_000)
        val scrobbles = mutableListOf<String>()
        play {
            server.takeRequest(10, java.util.concurrent.TimeUnit.MILLISECONDS)?.takeIf { it.path!!.startsWith("/scrobble/") }
                ?.let { scrobbles += it.path!!.substringAfterLast('/') + " " + it.body.readUtf8().substringAfter("\"imdb\":\"").substringBefore('"') }
            scrobbles.size == 4
        }
        assertEquals(listOf("start tt2", "pause tt2", "start tt2", "stop tt2"), scrobbles)
    }

    @Test
    fun progressIsSavedForTheActiveProfileOnlyWithAKnownDuration() = runBlocking {
        val dao = graph.db.watchProgressDao()
        val profileId = graph.preferencesManager.activeProfileId.first()
        vm.saveProgress(PlayerViewModel.ProgressSnapshot("tt1", "One", false, currentPositionMs = 0, durationMs = 0))
        assertEquals(null, dao.getByProfileAndMedia(profileId, "tt1"))

        vm.saveProgress(PlayerViewModel.ProgressSnapshot("tt1", "One", false, currentPositionMs = 570_000, durationMs = 600_000))
        val saved = dao.getByProfileAndMedia(profileId, "tt1")!!
        assertEquals(570L to 600L, saved.progressSeconds to saved.durationSeconds)
        assertEquals(true, saved.isWatched)
    }
}
