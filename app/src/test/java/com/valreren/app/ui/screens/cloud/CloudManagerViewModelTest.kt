package com.valreren.app.ui.screens.cloud

import com.valreren.app.domain.model.DebridProvider
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.awaitMain
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cloud manager: a connected account with its expiry and cloud files, a finished file resolved for the direct player. */
@RunWith(RobolectricTestRunner::class)
class CloudManagerViewModelTest {
    private val server = mockServer(mapOf(
        "/rest/1.0/user" to jsonResponse("""{"email":"viewer@example.com","premium":1,"premium_until":1814400000}"""),
        "/rest/1.0/torrents" to jsonResponse("""[{"id":"T1","filename":"Movie.2160p","status":"downloaded","progress":100,"bytes":5,"links":["https://real-debrid.com/d/T1"]}]"""),
        "/rest/1.0/unrestrict/link" to jsonResponse("""{"download":"https://cdn.example/Movie.2160p.mkv"}"""),
    ))
    private val graph = AppGraph(server).apply { tokenStorage.saveTokenBlocking(DebridProvider.REAL_DEBRID, "TOKEN") }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun listsTheAccountAndItsFilesAndResolvesAFileToPlay() {
        val viewModel = CloudManagerViewModel(graph.debridService)
        awaitMain { !viewModel.uiState.value.isLoading }
        val state = viewModel.uiState.value
        assertEquals(1_814_400_000_000L, state.debridAccounts.getValue(DebridProvider.REAL_DEBRID)?.expiresAt)
        assertEquals(listOf("Movie.2160p"), state.cloudItems.getValue(DebridProvider.REAL_DEBRID).map { it.name })

        viewModel.playItem(state.cloudItems.getValue(DebridProvider.REAL_DEBRID).single())
        awaitMain { viewModel.uiState.value.playbackTarget != null }
        assertEquals(CloudPlaybackTarget("https://cdn.example/Movie.2160p.mkv", "Movie.2160p"), viewModel.uiState.value.playbackTarget)
    }
}
