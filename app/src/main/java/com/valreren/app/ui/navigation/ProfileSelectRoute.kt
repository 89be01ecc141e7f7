/*
 * Shows ProfileSelectScreen and, after a pick, navigates to the home route.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.profiles.ProfileSelectScreen

class ProfileSelectRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        ProfileSelectScreen(
            onProfileSelected = {
                navController.navigate(Screen.Home.route) {
                    // Inclusive pops the profile-select entry itself, so Back from home cannot
                    // return to it.
                    popUpTo(Screen.ProfileSelect.route) { inclusive = true }
                    // If home is already on top, this reuses that entry instead of stacking a
                    // second one.
                    launchSingleTop = true
                }
            },
            navController = navController,
        )
    }
}
