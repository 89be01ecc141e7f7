/*
 * Opens PlayerScreen for an item whose type, id and stream index come from the back-stack entry.
 */
package com.valreren.app.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.player.PlayerScreen

class PlayerMovieRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Values are percent-decoded, so "a%2Fb" becomes "a/b"; a missing type falls back to
        // "movie".
        val type = Uri.decode(backStackEntry.arguments?.getString("type") ?: "movie")
        val id = Uri.decode(backStackEntry.arguments?.getString("id") ?: "")
        // getInt yields 0 for an absent key.
        val streamIndex = backStackEntry.arguments?.getInt("streamIndex") ?: 0
        PlayerScreen(type, id, streamIndex, navController)
    }
}
