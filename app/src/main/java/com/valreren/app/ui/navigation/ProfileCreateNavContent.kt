/*
 * Shows the profile creation screen and gives it a back callback that pops the current destination
 * off the controller's stack.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.profiles.ProfileCreateScreen

internal class ProfileCreateNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ProfileCreateScreen(
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
