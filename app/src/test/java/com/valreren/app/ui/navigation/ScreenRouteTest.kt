/*
 * Builds a NavHost whose destinations and argument types copy the app's. The tests navigate to
 * strings made by Screen createRoute and read back the arguments bundle of the new back-stack
 * entry. Values with slashes, spaces, ampersands and query strings check that createRoute encodes
 * them so the navigation library decodes the same text. graph must run first in each test, because
 * it assigns nav during composition.
 */
package com.valreren.app.ui.navigation

import androidx.compose.foundation.layout.Box
import com.valreren.app.testing.composeActivityRule
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.valreren.app.ui.screens.details.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Routes built by Screen.createRoute land on the graph's destinations with their arguments intact. */
@RunWith(RobolectricTestRunner::class)
class ScreenRouteTest {
    @get:Rule
    val compose = composeActivityRule()

    /**
     * Assigned by rememberNavController inside setContent; reading it before graph() throws.
     */
    private lateinit var nav: NavHostController

    private fun graph() = compose.setContent {
        nav = rememberNavController()
        // The destinations and navArguments as ValrerenNavHost declares them.
        NavHost(nav, startDestination = Screen.Home.route) {
            composable(Screen.Home.route) { Box {} }
            composable(
                Screen.Details.route,
                arguments = listOf(
                    navArgument("type") { type = NavType.StringType },
                    navArgument("id") { type = NavType.StringType },
                    navArgument("backdrop") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) { Box {} }
            composable(
                Screen.Player.route,
                arguments = listOf(
                    navArgument("type") { type = NavType.StringType },
                    navArgument("id") { type = NavType.StringType },
                    navArgument("streamIndex") { type = NavType.IntType },
                ),
            ) { Box {} }
            composable(
                Screen.DirectPlayer.route,
                arguments = listOf(
                    navArgument("url") { type = NavType.StringType },
                    navArgument("title") { type = NavType.StringType },
                ),
            ) { Box {} }
            // A type-safe destination: its arguments come from Route.Detail's properties rather
            // than from a route string.
            composable<Route.Detail> { Box {} }
            composable(
                Screen.SeeAll.route,
                arguments = listOf(
                    navArgument("catalogType") { type = NavType.StringType },
                    navArgument("catalogId") { type = NavType.StringType },
                ),
            ) { Box {} }
        }
    }

    /**
     * Navigating and reading happen in separate idle passes, so the entry that is read is the one
     * this navigate produced.
     */
    private fun go(route: String): android.os.Bundle {
        compose.runOnIdle { nav.navigate(route) }
        return compose.runOnIdle { nav.currentBackStackEntry!!.arguments!! }
    }

    @Test
    fun detailsAndSeeAllKeepIdsThatNeedEncoding() {
        graph()
        // kitsu:1/2 b has a slash and a space, which would split or break the path if left
        // unencoded.
        var args = go(Screen.Details.createRoute("series", "kitsu:1/2 b"))
        assertEquals(Screen.Details.route, nav.currentDestination?.route)
        assertEquals("series", args.getString("type"))
        assertEquals("kitsu:1/2 b", args.getString("id"))
        assertNull(args.getString("backdrop"))

        // The backdrop URL carries ? and &, which left unencoded would end the route and start
        // stray query arguments.
        args = go(Screen.Details.createRoute("movie", "tt1", "https://img/x.jpg?w=1&h=2"))
        assertEquals("https://img/x.jpg?w=1&h=2", args.getString("backdrop"))

        // The slash, spaces and ampersand of the catalog id test the same encoding on the SeeAll
        // route.
        args = go(Screen.SeeAll.createRoute("movie", "top/rated & new"))
        assertEquals(Screen.SeeAll.route, nav.currentDestination?.route)
        assertEquals("top/rated & new", args.getString("catalogId"))
    }

    @Test
    fun playerRoutesCarryIndexSeasonAndUrl() {
        graph()
        var args = go(Screen.Player.createRoute("series", "tt2", streamIndex = 3, season = 2))
        assertEquals(Screen.Player.route, nav.currentDestination?.route)
        assertEquals(3, args.getInt("streamIndex"))
        // season has no navArgument here, so its value comes back as a string.
        assertEquals("2", args.getString("season"))

        args = go(Screen.Player.createRoute("movie", "tt3"))
        assertEquals(0, args.getInt("streamIndex"))

        // Both the URL's query and the title contain &, so each argument must survive without
        // being split at it.
        args = go(Screen.DirectPlayer.createRoute("https://cdn/v.m3u8?token=a&b=c", "A & B"))
        assertEquals(Screen.DirectPlayer.route, nav.currentDestination?.route)
        assertEquals("https://cdn/v.m3u8?token=a&b=c", args.getString("url"))
        assertEquals("A & B", args.getString("title"))
    }

    @Test
    fun allSourcesTypeSafeRouteCarriesTheArgumentsDetailsReads() {
        graph()
        compose.runOnIdle { nav.navigate(Route.Detail("series", "tt4")) }
        val args = compose.runOnIdle { nav.currentBackStackEntry!!.arguments!! }
        // Both arguments are compared as one pair, so a failure shows both values at once.
        assertEquals("series" to "tt4", args.getString("type") to args.getString("id"))
    }
}
