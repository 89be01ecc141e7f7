/*
 * Reads a catalog type and id from the destination arguments, decodes them, and opens the see-all
 * screen for that catalog.
 */
package com.valreren.app.ui.navigation

import android.net.Uri

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.valreren.app.ui.screens.home.SeeAllScreen

internal class SeeAllNavContent(private val navController: NavHostController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Without arguments the type defaults to "movie" and the id to an empty string, and
        // Uri.decode reverses percent escapes, so "top%20rated" becomes "top rated".
        val catalogType = Uri.decode(backStackEntry.arguments?.getString("catalogType") ?: "movie")
        val catalogId = Uri.decode(backStackEntry.arguments?.getString("catalogId") ?: "")
        SeeAllScreen(catalogType = catalogType, catalogId = catalogId, navController = navController)
    }
}
