/*
 * Wraps WatchedScreen in an invokable route object that the navigation graph calls with a scope
 * and entry.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.watched.WatchedScreen

class WatchedRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        WatchedScreen(navController)
    }
}
