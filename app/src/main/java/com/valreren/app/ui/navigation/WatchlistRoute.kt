/*
 * Route adapter that exposes WatchlistScreen to navigation through an invoke taking a transition
 * scope and back-stack entry.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.watchlist.WatchlistScreen

class WatchlistRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        WatchlistScreen(navController)
    }
}
