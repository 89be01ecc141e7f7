/*
 * Checks the person page: a NavHost rebuilds the cast click and the PersonDetail destination, and
 * PersonViewModel reads personId and personName from its SavedStateHandle, loading the person
 * through tmdbMetadataService from the mock server. The first test follows the route from a cast
 * row to credits and then to titles. The second builds the view model directly with a hand-made
 * handle. awaitCredit polls in real time until a credit appears, since the load is not tied to
 * compose idling.
 */
package com.valreren.app.ui.screens.person

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.valreren.app.testing.AppGraph
import com.valreren.app.testing.composeActivityRule
import com.valreren.app.testing.jsonResponse
import com.valreren.app.testing.mockServer
import com.valreren.app.ui.components.CastMember
import com.valreren.app.ui.components.CastSection
import com.valreren.app.ui.navigation.Screen
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A cast member opens the person route; the person page loads them from TMDB and a credit opens that title. */
@RunWith(RobolectricTestRunner::class)
class PersonDetailScreenTest {
    @get:Rule
    val compose = composeActivityRule()

    /**
     * Person 7 has one movie and one tv credit; person 8 has the same movie id 101 twice with
     * different characters.
     */
    private val server = mockServer(
        mapOf(
            "/3/person/7" to jsonResponse(
                """{"id":7,"name":"Ava Lantern","combined_credits":{"cast":[
                {"id":101,"title":"Night Harbor","media_type":"movie","character":"Mara"},{"id":202,"name":"Glass Coast","media_type":"tv"}]}}""",
            ),
            "/3/person/8" to jsonResponse(
                """{"id":8,"name":"Ren Ashby","combined_credits":{"cast":[
                {"id":101,"title":"Night Harbor","media_type":"movie","character":"Mara"},{"id":101,"title":"Night Harbor","media_type":"movie","character":"Mara's double"}]}}""",
            ),
        ),
    )
    /**
     * A TMDB key is stored before any view model is built; the setter is suspending, hence
     * runBlocking.
     */
    private val graph = AppGraph(server).apply { runBlocking { preferencesManager.setTmdbApiKey("k") } }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun castMemberOpensThePersonAndACreditOpensItsTitle() {
        var opened: Pair<String, String>? = null
        compose.setContent {
            val nav = rememberNavController()
            // The details screen's cast click and the person destination as ValrerenNavHost declares it.
            NavHost(nav, startDestination = "cast") {
                composable("cast") {
                    // The click navigates only for a member with an id, turning id 7 into the "7"
                    // route argument along with the name.
                    CastSection(listOf(CastMember("Ava Lantern", "Mara", id = 7))) { member ->
                        member.id?.let { nav.navigate(Screen.PersonDetail.createRoute(it.toString(), member.name)) }
                    }
                }
                // Both arguments are strings, so personId reaches the handle as "7", the same form
                // the second test passes as "8".
                composable(
                    Screen.PersonDetail.route,
                    arguments = listOf(
                        navArgument("personId") { type = NavType.StringType },
                        navArgument("personName") { type = NavType.StringType },
                    ),
                ) {
                    PersonDetailScreen(
                        onBackPress = {},
                        onNavigateToDetail = { id, type -> opened = type to id },
                        viewModel = PersonViewModel(graph.tmdbMetadataService, it.savedStateHandle),
                    )
                }
            }
        }

        compose.onNodeWithText("Ava Lantern").performClick()
        awaitCredit("Night Harbor")
        // The character is shown with an "as " prefix under the title.
        compose.onNodeWithText("as Mara").assertExists()
        compose.onNodeWithText("Glass Coast").assertExists()
        compose.onNodeWithText("Night Harbor").performClick()
        // The callback receives the TMDB id prefixed with "tmdb:" and the media type.
        assertEquals("movie" to "tmdb:101", opened)
        // TMDB's "tv" opens as a series
        compose.onNodeWithText("Glass Coast").performClick()
        assertEquals("series" to "tmdb:202", opened)
    }

    @Test
    fun aTitleCreditedTwiceShowsBothCredits() {
        compose.setContent {
            PersonDetailScreen(
                onBackPress = {},
                onNavigateToDetail = { _, _ -> },
                viewModel = PersonViewModel(graph.tmdbMetadataService, SavedStateHandle(mapOf("personId" to "8", "personName" to "Ren Ashby"))),
            )
        }
        awaitCredit("Night Harbor")
        // Two nodes mean credits are not merged by the shared id 101.
        assertEquals(2, compose.onAllNodesWithText("Night Harbor").fetchSemanticsNodes().size)
    }

    /** The person is fetched on the IO thread in real time, while the test clock runs ahead of it. */
    private fun awaitCredit(title: String) {
        // A wall-clock limit of 10 seconds; on timeout the loop just ends and the caller's next
        // lookup fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (compose.onAllNodesWithText(title).fetchSemanticsNodes().isEmpty() && System.currentTimeMillis() < deadline) {
            // Sleeping lets the IO work progress, and waitForIdle then lets compose recompose with
            // the result.
            Thread.sleep(20)
            compose.waitForIdle()
        }
    }
}
