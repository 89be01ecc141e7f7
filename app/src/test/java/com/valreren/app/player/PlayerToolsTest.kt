/*
 * Drives the player view model from AppGraph against a mock server that serves an addon manifest,
 * meta for one movie and two series, and a small mp4. A wrapping dispatcher adds stream and
 * subtitle routes for tt1. Each test writes its preferences before its first use of vm, because
 * the lazy view model reads them when it is built. awaitMain polls the UI state and the player
 * until the asynchronous loading has settled.
 */
package com.valreren.app.player

import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.httpsHost
import com.valreren.app.testing.installAddon
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The player's settings (Playback, Subtitles), its speed control, the addons' subtitles and OpenSubtitles' search. */
@RunWith(RobolectricTestRunner::class)
class PlayerToolsTest {
    private val server = mockServer(
        mapOf(
            "/cfg/manifest.json" to jsonResponse("""{"id":"org.test","version":"1.0.0","name":"Test","resources":["meta","stream","subtitles"],"types":["movie","series"]}"""),
            "/cfg/meta/movie/tt1.json" to jsonResponse("""{"meta":{"id":"tt1","type":"movie","name":"One"}}"""),
            "/cfg/meta/series/tt9.json" to jsonResponse("""{"meta":{"id":"tt9","type":"series","name":"Nine","videos":[{"id":"tt9:1:2","title":"A2","season":1,"episode":2}]}}"""),
            "/cfg/meta/series/tmdb%3A8.json" to jsonResponse("""{"meta":{"id":"tmdb:8","type":"series","name":"Eight","videos":[{"id":"tmdb:8:1:2","title":"E2","season":1,"episode":2}]}}"""),
            "/video.mp4" to MockResponse().setHeader("Content-Type", "video/mp4").setBody("x".repeat(2048)),
        ),
    ).apply {
        // The original dispatcher is kept so any path not matched below still falls through to the
        // static route map.
        val routes = dispatcher
        dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest): MockResponse = when {
                // These bodies embed url(...) of this same server, which the map passed to
                // mockServer cannot refer to; startsWith matches the stream request for tt1,
                // ".json" suffix included.
                request.path!!.startsWith("/cfg/stream/movie/tt1") -> jsonResponse("""{"streams":[{"name":"Test","title":"One 720p","url":"${url("/video.mp4")}"}]}""")
                request.path!!.startsWith("/cfg/subtitles/movie/tt1") -> jsonResponse("""{"subtitles":[{"id":"s1","url":"${url("/one.eng.srt")}","lang":"eng"}]}""")
                else -> routes.dispatch(request)
            }
        }
    }
    /**
     * Registers the addon served by this mock server, so the view model finds its meta, streams
     * and subtitles.
     */
    private val graph = AppGraph(server).apply { installAddon(server) }
    // Made once a test has set its settings, which the view model reads when it starts
    private val vm by lazy { graph.playerViewModel() }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun playbackAndSubtitleSettingsReachThePlayer() {
        runBlocking {
            with(graph.preferencesManager) {
                setDefaultPlaybackSpeed(1.5f); setPreferredQuality("720p"); setResumeBehavior("always_restart"); setSubtitleColor("yellow")
                // Saves 300 of 600 seconds watched for tt1 under the active profile, a position
                // "always_restart" should ignore.
                graph.db.watchProgressDao().insertOrUpdate(WatchProgress(profileId = activeProfileId.first(), mediaId = "tt1", mediaType = "movie",
                    title = "One", progressSeconds = 300, durationSeconds = 600, progressPercent = 0.5f, isWatched = false))
            }
        }
        // The player instance is taken before initialize; the assertions read its parameters
        // directly.
        val player = vm.playerManager.player
        vm.initialize("movie", "tt1", 0)
        // The media url and the speed arrive separately, so both are awaited before any assertion.
        awaitMain { vm.playerManager.currentMediaUrl != null && player.playbackParameters.speed == 1.5f }
        // The "720p" preference becomes a cap of 720 on the video height in track selection.
        assertEquals(720, player.trackSelectionParameters.maxVideoHeight)
        assertTrue(player.currentPosition < 300_000)  // "Always restart": the saved 5:00 is not resumed
        assertEquals("yellow", vm.uiState.value.subtitleColor)
    }

    @Test
    fun speedControlCyclesOnFromTheDefaultSpeed() {
        runBlocking { graph.preferencesManager.setDefaultPlaybackSpeed(1.25f) }
        vm.playerManager.play(server.url("/video.mp4").toString())
        awaitMain { vm.uiState.value.playbackSpeed == 1.25f }
        // Starting from the stored 1.25, two steps land on 2.0, which both the UI state and the
        // player's parameters must show.
        vm.cyclePlaybackSpeed()
        vm.cyclePlaybackSpeed()
        assertEquals(2.0f, vm.uiState.value.playbackSpeed)
        assertEquals(2.0f, vm.playerManager.player.playbackParameters.speed)
    }

    @Test
    fun addonSubtitlesAreListedLoadAsSrtAndTurnOff() {
        vm.initialize("movie", "tt1", 0)
        // The addon's subtitle list loads after initialize, so the test waits for it before
        // selecting.
        awaitMain { vm.uiState.value.externalSubtitles.isNotEmpty() }
        vm.onExternalSubtitleSelected(vm.uiState.value.externalSubtitles.single())
        // Selecting an external subtitle adds a subtitle configuration to the current media item;
        // single() also asserts there is exactly one.
        val config = vm.playerManager.player.currentMediaItem!!.localConfiguration!!.subtitleConfigurations.single()
        // One pair comparison checks both the SubRip mime type and that s1 became the active
        // subtitle id.
        assertEquals(MimeTypes.APPLICATION_SUBRIP to "s1", config.mimeType to vm.uiState.value.activeExternalSubtitleId)
        vm.onDisableSubtitles()
        // Turning subtitles off disables the text track type in track selection.
        assertTrue(C.TRACK_TYPE_TEXT in vm.playerManager.player.trackSelectionParameters.disabledTrackTypes)
    }

    @Test
    fun openSubtitlesIsSearchedForAnEpisodeByItsSeriesImdbIdSeasonAndEpisode() {
        val searched = mutableListOf<String>()
        // Requests to that host are routed to a local handler that records each path and answers
        // an empty result list.
        val rest = httpsHost("rest.opensubtitles.org") { searched += it.path!!; jsonResponse("[]") }
        vm.initialize("series", "tt9:1:2", 0)
        awaitMain { vm.uiState.value.currentEpisode != null }
        vm.downloadSubtitlesFromOpenSubtitles()
        awaitMain { searched.isNotEmpty() }
        // The path uses the series id tt9, not the episode id, together with season 1, episode 2
        // and the language eng.
        assertEquals("/search/imdbid-tt9/season-1/episode-2/sublanguageid-eng", searched.single())
        rest.shutdown()
    }

    @Test
    fun anEpisodeOfASeriesKnownByItsTmdbIdFindsItsSeriesAndEpisode() {
        // The episode id tmdb:8:1:2 must resolve to the series tmdb:8, whose meta request is
        // served by the route with ":" encoded as %3A.
        vm.initialize("series", "tmdb:8:1:2", 0)
        awaitMain { vm.uiState.value.currentEpisode != null && vm.uiState.value.mediaTitle == "Eight" }
        assertEquals("E2", vm.uiState.value.currentEpisode!!.title)
    }
}
