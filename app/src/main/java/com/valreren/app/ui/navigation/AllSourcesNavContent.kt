/*
 * Reads the media type and id from the destination's arguments, decodes them, and shows the
 * all-sources screen for that item.
 */
package com.valreren.app.ui.navigation

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.details.AllSourcesScreen

internal class AllSourcesNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing type falls back to "movie" and a missing id to an empty string, and Uri.decode
        // turns escapes such as %20 back into spaces before use.
        val type = Uri.decode(backStackEntry.arguments?.getString("type") ?: "movie")
        val id = Uri.decode(backStackEntry.arguments?.getString("id") ?: "")
        AllSourcesScreen(mediaType = type, mediaId = id, navController = navController)
    }
}
