/*
 * Loads a series through the app graph's real repositories against a mock addon. The addon serves
 * a manifest, one series meta with four videos out of order, and streams for the two season-1
 * episodes. The tests check that seasons and episodes come out sorted with season 0 left out, and
 * that the first episode's streams back Play. They also check that picking an episode re-keys the
 * stream list, and that an episode id opens its series resuming that episode. The watchlist toggle
 * is checked in both UI state and the database.
 */
package com.valreren.app.ui.screens.details

import com.valreren.app.data.local.entity.WatchProgress
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.installAddon
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A series loaded through the real repositories from an addon, its seasons, and the watchlist toggle. */
@RunWith(RobolectricTestRunner::class)
class DetailsViewModelTest {
    /**
     * Stream paths carry the video id percent-encoded, so tt9:1:1 is requested as tt9%3A1%3A1.
     */
    private val server = mockServer(
        mapOf(
            "/cfg/manifest.json" to jsonResponse("""{"id":"org.test","version":"1.0.0","name":"Test","resources":["meta","stream"],"types":["series"]}"""),
            "/cfg/meta/series/tt9.json" to jsonResponse(
                """{"meta":{"id":"tt9","type":"series","name":"Nine","videos":[
                {"id":"tt9:2:1","title":"B1","season":2,"episode":1},{"id":"tt9:1:2","title":"A2","season":1,"episode":2},
                {"id":"tt9:1:1","title":"A1","season":1,"episode":1},{"id":"tt9:0:1","title":"Extra","season":0,"episode":1}]}}""",
            ),
            "/cfg/stream/series/tt9%3A1%3A1.json" to jsonResponse("""{"streams":[{"name":"Test","title":"A1 1080p","url":"https://cdn.example/a1.mkv"}]}"""),
            "/cfg/stream/series/tt9%3A1%3A2.json" to jsonResponse("""{"streams":[{"name":"Test","title":"A2 720p","url":"https://cdn.example/a2.mkv"}]}"""),
        ),
    )
    /**
     * The addon is installed on the graph before the view model is taken from that same graph.
     */
    private val graph = AppGraph(server).apply { installAddon(server) }
    private val vm = graph.detailsViewModel()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun loadsASeriesWithItsSeasonsAndStreamsAndTogglesTheWatchlist() {
        vm.loadDetails("series", "tt9")
        // Waiting on streams rather than the meta, since streams come only after an episode to
        // play has been chosen.
        awaitMain { vm.uiState.value.sourceList.streams.isNotEmpty() }
        val state = vm.uiState.value
        assertEquals("Nine", state.hero.title)
        // The season-0 video gives no season entry, and seasons are ascending even though season 2
        // comes first in the response.
        assertEquals(listOf("Season 1", "Season 2"), state.seasons.seasons.map { it.name })
        // The first season's episodes are ordered by episode number: A1 before A2, although A2
        // precedes A1 in the response.
        assertEquals(listOf("A1", "A2"), state.seasons.episodes.map { it.title })
        // Play on the series plays its first episode
        assertEquals("tt9:1:1" to "https://cdn.example/a1.mkv", state.sourceList.streamId to state.sourceList.bestStreamUrl)

        // Index 1 is the second entry in the season list, Season 2.
        vm.changeSeason(1)
        assertEquals(listOf("B1"), vm.uiState.value.seasons.episodes.map { it.title })

        // Watchlist rows are keyed by profile, so the active profile id is needed to query the
        // DAO.
        val profileId = graph.profileManager.activeProfileId.value
        vm.toggleWatchlist()
        // The database is queried only after the UI flag has flipped, so the toggle's effect has
        // been published.
        awaitMain { vm.uiState.value.hero.isInWatchlist }
        assertTrue(runBlocking { graph.db.watchlistDao().isInWatchlist(profileId, "tt9") })
        vm.toggleWatchlist()
        awaitMain { !vm.uiState.value.hero.isInWatchlist }
        assertFalse(runBlocking { graph.db.watchlistDao().isInWatchlist(profileId, "tt9") })
    }

    @Test
    fun aPickedEpisodesStreamsAreListedUnderItsOwnIdForPlay() {
        vm.loadDetails("series", "tt9")
        awaitMain { vm.uiState.value.sourceList.streams.isNotEmpty() }
        // A2's streams replace A1's; the wait keys on streamId because the earlier A1 streams
        // already keep the list non-empty.
        vm.playEpisode(vm.uiState.value.seasons.episodes.single { it.title == "A2" })
        awaitMain { vm.uiState.value.sourceList.streamId == "tt9:1:2" }
        assertEquals("https://cdn.example/a2.mkv", vm.uiState.value.sourceList.bestStreamUrl)
    }

    @Test
    fun aContinueWatchingEpisodeOpensItsSeriesWithPlayResumingTheEpisode() {
        val profileId = graph.profileManager.activeProfileId.value
        // The entry records 125 of 600 seconds; 125 s is 2 minutes 5 seconds, which gives the
        // label Resume 2:05.
        runBlocking { graph.db.watchProgressDao().insertOrUpdate(WatchProgress(profileId = profileId, mediaId = "tt9:1:2", mediaType = "series", progressSeconds = 125, durationSeconds = 600, progressPercent = 0.2f)) }
        // The episode id tt9:1:2 is passed where a series id would go; the assertions show it
        // opens series tt9 with that episode selected.
        vm.loadDetails("series", "tt9:1:2")
        awaitMain { vm.uiState.value.sourceList.streams.isNotEmpty() }
        assertEquals("Nine", vm.uiState.value.hero.title)
        assertEquals("tt9:1:2", vm.uiState.value.sourceList.streamId)
        assertEquals("\u25B6 Resume 2:05", vm.uiState.value.hero.playButtonLabel)
    }
}
