/*
 * Parses the profile id from the route arguments and shows that profile's detail screen.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.profiles.ProfileDetailScreen

internal class ProfileDetailNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing argument or a non-numeric one such as "abc" yields 0, so the screen always
        // receives an Int.
        val profileId = backStackEntry.arguments
            ?.getString("profileId")?.toIntOrNull() ?: 0
        ProfileDetailScreen(profileId, navController)
    }
}
