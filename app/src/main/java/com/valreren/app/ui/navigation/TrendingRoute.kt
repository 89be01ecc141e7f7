/*
 * Renders a placeholder for the Trending destination, built the same way as the other route
 * classes: the host invokes it with a scope and back stack entry, and it hands the stored
 * controller and a home callback to the placeholder.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.placeholder.PlaceholderScreen

/**
 * Navigation route for Trending screen
 */
class TrendingRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        PlaceholderScreen(
            title = "Trending",
            message = "Trending content coming soon",
            navController = navController,
            onNavigateToHome = { 
                navController.navigate(Screen.Home.route) {
                    // Because this pop is inclusive, the old Home entry is cleared before Home is
                    // pushed again, so repeated trips home from here never pile up Home entries.
                    popUpTo(Screen.Home.route) { inclusive = true }
                }
            }
        )
    }
}
