/*
 * Wraps CollectionsScreen in a route object whose invoke a navigation graph can call with a
 * transition scope and back-stack entry.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.library.CollectionsScreen

class CollectionsRoute(private val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, it: NavBackStackEntry) {
        CollectionsScreen(navController)
    }
}
