/*
 * Turns sidebar route IDs into NavController calls, and the receiver extension only forwards to
 * the plain function. Every listed ID navigates with launchSingleTop and pops the back stack to
 * Home. Both "home" and "play-random" open Home. An ID not in the list matches no branch and
 * leaves navigation unchanged.
 */
package com.valreren.app.ui.navigation

import androidx.navigation.NavController

/** Maps sidebar route IDs to NavController navigation */
fun sidebarNavigate(navController: NavController, route: String) {
    // Non-inclusive popUpTo keeps Home as the base entry, so Back from any sidebar destination
    // returns to Home. Inclusive popUpTo on the Home branches removes the old Home entry, so a new
    // one replaces it instead of stacking.
    when (route) {
        "search" -> navController.navigate(Screen.Search.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "home" -> navController.navigate(Screen.Home.route) { launchSingleTop = true; popUpTo(Screen.Home.route) { inclusive = true } }
        "tv-shows" -> navController.navigate(Screen.TvShows.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "movies" -> navController.navigate(Screen.Movies.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "anime" -> navController.navigate(Screen.Anime.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "categories" -> navController.navigate(Screen.Categories.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "trending" -> navController.navigate(Screen.Trending.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "my-list" -> navController.navigate(Screen.MyList.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "watched" -> navController.navigate(Screen.Watched.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "play-random" -> navController.navigate(Screen.Home.route) { launchSingleTop = true; popUpTo(Screen.Home.route) { inclusive = true } }
        "profiles" -> navController.navigate(Screen.Profiles.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
        "settings" -> navController.navigate(Screen.Settings.route) { launchSingleTop = true; popUpTo(Screen.Home.route) }
    }
}

/** Receiver form of [sidebarNavigate], as the screens call it. */
@JvmName("sidebarNavigateFrom")
fun NavController.sidebarNavigate(route: String) = sidebarNavigate(this, route)
