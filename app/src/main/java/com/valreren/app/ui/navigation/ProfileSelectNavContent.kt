/*
 * Shows the profile picker and, once a profile is chosen, navigates to home while clearing the
 * profiles destination from the back stack.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.profiles.ProfileSelectScreen

internal class ProfileSelectNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ProfileSelectScreen(
            onProfileSelected = {
                navController.navigate(Screen.Home.route) {
                    // The inclusive pop also removes the profiles entry, so pressing back from
                    // home does not return to the picker.
                    popUpTo(Screen.Profiles.route) { inclusive = true }
                    // This reuses a home entry already at the top instead of stacking a duplicate.
                    launchSingleTop = true
                }
            },
            navController = navController,
        )
    }
}
