/*
 * Reads the media type and id from the back stack entry's arguments, decodes them, and passes them
 * with the NavHostController to the details screen.
 */
package com.valreren.app.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.details.DetailsScreen

class DetailsRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Route arguments arrive URL-encoded
        val type = Uri.decode(backStackEntry.arguments?.getString("type") ?: "movie")
        // A missing type falls back to "movie", but a missing id becomes an empty string, so the
        // details screen gets a blank id rather than null; an argument such as "a%20b" arrives as
        // "a b".
        val id = Uri.decode(backStackEntry.arguments?.getString("id") ?: "")
        DetailsScreen(
            mediaType = type,
            mediaId = id,
            navController = navController
        )
    }
}
