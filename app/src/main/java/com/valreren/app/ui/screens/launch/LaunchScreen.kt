/*
 * Reads the launch target from the view model as lifecycle-aware state and reacts in a keyed
 * effect, drawing only a themed blank background until a destination is chosen.
 */
package com.valreren.app.ui.screens.launch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.valreren.app.ui.navigation.Screen
import com.valreren.app.ui.theme.NuvioTheme

/**
 * Minimal launch shell. Navigates to ProfileSelect or Home once the launch target is known,
 * removing the launch destination from the back stack.
 */
@Composable
fun LaunchScreen(
    navController: NavHostController,
    viewModel: LaunchViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so a target set in the background is
    // handled on return.
    val launchTarget by viewModel.launchTarget.collectAsStateWithLifecycle()

    // Keyed on the target, so the effect reruns only when the value changes, not on every
    // recomposition.
    LaunchedEffect(launchTarget) {
        when (launchTarget) {
            // Nothing happens here, so the blank box stays on screen.
            LaunchTarget.Loading -> Unit
            LaunchTarget.ProfileSelect -> {
                navController.navigate(Screen.ProfileSelect.route) {
                    // With inclusive set, Launch itself is removed, so Back won't return here.
                    popUpTo(Screen.Launch.route) { inclusive = true }
                    // Avoids a duplicate copy if the destination is already on top.
                    launchSingleTop = true
                }
            }
            LaunchTarget.Home -> {
                navController.navigate(Screen.Home.route) {
                    popUpTo(Screen.Launch.route) { inclusive = true }
                    launchSingleTop = true
                }
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(NuvioTheme.colors.background)
    )
}
