/*
 * Exposes the anime screen as route content that matches the navigation host's call shape,
 * ignoring the animation scope and back stack entry.
 */
package com.valreren.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.valreren.app.ui.screens.anime.AnimeScreen

internal object AnimeRouteContent {
    @Composable
    operator fun invoke(
        @Suppress("UNUSED_PARAMETER") scope: AnimatedContentScope,
        @Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry
    ) = AnimeScreen()
}
