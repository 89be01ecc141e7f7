/*
 * Turns a back stack entry into the kids profile screen, passing a numeric profileId parsed from
 * its route arguments along with the nav controller.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.profiles.KidsProfileScreen

@Composable
internal fun AnimatedContentScope.KidsProfileNavContent(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    // Arguments can be null, hence the safe calls below.
    val args = backStackEntry.arguments
    // A missing or non-numeric profileId falls back to 0
    val profileId = args?.getString("profileId")?.toIntOrNull() ?: 0
    KidsProfileScreen(profileId, navController)
}
