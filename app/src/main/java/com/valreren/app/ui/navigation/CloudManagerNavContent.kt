/*
 * Shows the cloud manager screen and wires its two callbacks to navigation: going back pops the
 * stack, and playing an item opens the direct player.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.cloud.CloudManagerScreen

internal class CloudManagerNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        CloudManagerScreen(
            onBack = { navController.popBackStack() },
            onPlayCloudItem = { url, title ->
                navController.navigate(Screen.DirectPlayer.createRoute(url, title))
            },
        )
    }
}
