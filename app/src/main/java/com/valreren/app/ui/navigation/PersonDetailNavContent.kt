/*
 * Hosts the person detail screen as a navigation destination, mapping its back and detail
 * callbacks onto the nav controller.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.valreren.app.ui.screens.person.PersonDetailScreen

@Composable
internal fun AnimatedContentScope.PersonDetailNavContent(navController: NavHostController) {
    PersonDetailScreen(
        onBackPress = { navController.popBackStack() },
        onNavigateToDetail = { id, mediaType ->
            navController.navigate(Screen.Details.createRoute(mediaType, id))
        }
    )
}
