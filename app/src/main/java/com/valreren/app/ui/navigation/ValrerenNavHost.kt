/*
 * Builds the app's navigation graph as one composable: a NavHost that opens on the Launch route
 * and maps each Screen route, plus the Route.Detail class, to the composable that draws it. The
 * same NavHostController is handed to every destination but Anime, so screens can navigate onward
 * from within the graph. Each destination that takes arguments declares their names, types and
 * nullability here. Every destination uses the same fade-in and fade-out, built once at file level
 * from the panel motion duration. Most destinations call a factory with the controller, then
 * invoke its result with the animated content scope and the back stack entry.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.valreren.app.ui.screens.details.Route
import com.valreren.app.ui.theme.UnifiedTokens

/** Panel-transition-style fade: a pure opacity change using the panel motion duration. */
private val enterTransition: EnterTransition = fadeIn(tween(UnifiedTokens.Motion.panel))
/**
 * Built once and returned by every destination's exitTransition lambda below, so an edit here
 * changes the exit fade of the whole graph. Paired with enterTransition, it makes screen changes a
 * cross-fade with no movement.
 */
private val exitTransition: ExitTransition = fadeOut(tween(UnifiedTokens.Motion.panel))

/**
 * The navController default comes from rememberNavController(), so one controller survives
 * recomposition. A caller that must navigate from outside the graph passes its own, and that same
 * instance reaches the destinations.
 */
@Composable
fun ValrerenNavHost(
    modifier: Modifier = Modifier,
    navController: NavHostController = rememberNavController(),
) {
    // Launch is the first destination shown because of startDestination. The order of the
    // composable calls below does not choose it.
    NavHost(
        navController = navController,
        startDestination = Screen.Launch.route,
        modifier = modifier,
    ) {
        // The factory takes the controller, and its result is called with this
        // AnimatedContentScope and the NavBackStackEntry it. Most destinations below repeat this
        // two-step call.
        composable(
            route = Screen.Launch.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { LaunchRoute(navController)(this, it) }

        composable(
            route = Screen.ProfileSelect.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { ProfileSelectRoute(navController)(this, it) }

        composable(
            route = Screen.Home.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { HomeNavContent(navController)(this, it) }

        composable(
            route = Screen.Movies.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { MoviesRoute(navController)(this, it) }

        composable(
            route = Screen.Search.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { SearchRoute(navController)(this, it) }

        composable(
            route = Screen.MyList.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { MyListRoute(navController)(this, it) }

        composable(
            route = Screen.TvShows.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { TvShowsRoute(navController)(this, it) }

        composable(
            route = Screen.Trending.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { TrendingRoute(navController)(this, it) }

        composable(
            route = Screen.Categories.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { CategoriesRoute(navController)(this, it) }

        // type and id are required strings. backdrop is nullable with a null default, so it is
        // optional and reads as null when a navigation does not supply it. The type-safe
        // Route.Detail destination below hands its entry to the same DetailsRoute call, so that
        // screen receives entries of either form.
        composable(
            route = Screen.Details.route,
            arguments = listOf(
                navArgument("type") { type = NavType.StringType },
                navArgument("id") { type = NavType.StringType },
                navArgument("backdrop") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { DetailsRoute(navController)(this, it) }

        // The type-safe form of the same screen.
        composable<Route.Detail>(
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { DetailsRoute(navController)(this, it) }

        // streamIndex is declared IntType, the only integer argument in the graph, so the entry
        // carries it as an Int while type and id stay strings.
        composable(
            route = Screen.Player.route,
            arguments = listOf(
                navArgument("type") { type = NavType.StringType },
                navArgument("id") { type = NavType.StringType },
                navArgument("streamIndex") { type = NavType.IntType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { PlayerMovieRoute(navController)(this, it) }

        // Unlike Player, this destination takes url and title as required strings and has no type,
        // id or stream index.
        composable(
            route = Screen.DirectPlayer.route,
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("title") { type = NavType.StringType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { PlayerDirectRoute(navController)(this, it) }

        composable(
            route = Screen.Settings.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { SettingsRoute(navController)(this, it) }

        composable(
            route = Screen.Library.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { LibraryHubRoute(navController)(this, it) }

        composable(
            route = Screen.Collections.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { CollectionsRoute(navController)(this, it) }

        composable(
            route = Screen.History.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { HistoryRoute(navController)(this, it) }

        composable(
            route = Screen.Watched.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { WatchedRoute(navController)(this, it) }

        composable(
            route = Screen.Watchlist.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { WatchlistRoute(navController)(this, it) }

        composable(
            route = Screen.Addons.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { AddonsNavContent(navController)(this, it) }

        composable(
            route = Screen.CloudManager.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { CloudManagerNavContent(navController)(this, it) }

        // AllSources requires the same two string arguments, type and id, that Details and Player
        // use.
        composable(
            route = Screen.AllSources.route,
            arguments = listOf(
                navArgument("type") { type = NavType.StringType },
                navArgument("id") { type = NavType.StringType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { AllSourcesNavContent(navController)(this, it) }

        composable(
            route = Screen.SeeAll.route,
            arguments = listOf(
                navArgument("catalogType") { type = NavType.StringType },
                navArgument("catalogId") { type = NavType.StringType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { SeeAllNavContent(navController)(this, it) }

        // Anime is the only destination drawn without the controller: AnimeRouteContent receives
        // just the scope and the entry.
        composable(
            route = Screen.Anime.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { AnimeRouteContent(this, it) }

        // Profiles and the earlier ProfileSelect are separate routes drawn by different
        // composables: ProfileSelectNavContent here, ProfileSelectRoute there.
        composable(
            route = Screen.Profiles.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { ProfileSelectNavContent(navController)(this, it) }

        composable(
            route = Screen.ProfileCreate.route,
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { ProfileCreateNavContent(navController)(this, it) }

        // profileId is the sole argument, a required string, declared the same way for ProfileKids
        // below.
        composable(
            route = Screen.ProfileDetail.route,
            arguments = listOf(
                navArgument("profileId") { type = NavType.StringType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { ProfileDetailNavContent(navController)(this, it) }

        // Unlike the two-step calls above, KidsProfileNavContent is called once with the
        // controller and the back stack entry and is not given the AnimatedContentScope.
        composable(
            route = Screen.ProfileKids.route,
            arguments = listOf(
                navArgument("profileId") { type = NavType.StringType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { KidsProfileNavContent(navController, it) }

        // personId and personName are declared as required strings, but PersonDetailNavContent is
        // passed only the controller, with neither the scope nor the entry.
        composable(
            route = Screen.PersonDetail.route,
            arguments = listOf(
                navArgument("personId") { type = NavType.StringType },
                navArgument("personName") { type = NavType.StringType },
            ),
            enterTransition = { enterTransition },
            exitTransition = { exitTransition },
        ) { PersonDetailNavContent(navController) }
    }
}
