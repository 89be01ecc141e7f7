/*
 * Renders the home screen as the content of its navigation destination, passing the controller so
 * the screen can start further navigation itself.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.home.ValrerenHomeScreen

internal class HomeNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        ValrerenHomeScreen(navController)
    }
}
