/*
 * Opens PlayerScreen in direct mode, using the url and title arguments from the back-stack entry.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.player.PlayerScreen

class PlayerDirectRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // A missing bundle or key gives an empty string, never null.
        val url = backStackEntry.arguments?.getString("url") ?: ""
        val title = backStackEntry.arguments?.getString("title") ?: ""
        // The stream index is fixed at 0.
        PlayerScreen("direct", url, 0, navController, directTitle = title)
    }
}
