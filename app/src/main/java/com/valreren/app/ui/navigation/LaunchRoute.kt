/*
 * Adapts the launch screen into a navigation destination that the host invokes with an animation
 * scope and back stack entry; neither is read, and only the stored NavHostController is passed on.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.launch.LaunchScreen

class LaunchRoute(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    
    @Composable
    override fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LaunchScreen(navController)
    }
}
