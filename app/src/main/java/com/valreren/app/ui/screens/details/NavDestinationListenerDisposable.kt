/*
 * Wraps a destination-changed listener as a DisposableEffect result, so that disposing the effect
 * removes that listener from the NavHostController.
 */
package com.valreren.app.ui.screens.details

import androidx.compose.runtime.DisposableEffectResult
import androidx.navigation.NavController
import androidx.navigation.NavHostController

private class NavDestinationListenerDisposable(
    private val navController: NavHostController,
    private val listener: NavController.OnDestinationChangedListener
) : DisposableEffectResult {
    override fun dispose() = navController.removeOnDestinationChangedListener(listener)
}
