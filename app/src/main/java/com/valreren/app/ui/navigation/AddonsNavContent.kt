/*
 * Renders the addons screen for a navigation destination through an invokable object that holds
 * the controller.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.addons.AddonsScreen

internal class AddonsNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The screen receives the whole controller, so any further navigation is decided inside
        // it.
        AddonsScreen(navController)
    }
}
