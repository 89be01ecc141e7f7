package com.valreren.app.ui.focus

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

/**
 * The default creates a fresh requester that no sidebar item is attached to, so requesting focus
 * through it does nothing unless a provider supplies the real one.
 */
val LocalSidebarFocusRequester = compositionLocalOf { FocusRequester() }

/**
 * The controller is built once, with the first route, and is never recreated; later route changes
 * reach it only through the effect, after composition.
 */
@Composable
fun rememberTvFocusController(selectedRoute: String): TvFocusController =
    remember { TvFocusController(selectedRoute) }.also { controller ->
        LaunchedEffect(selectedRoute) { controller.syncSelectedRoute(selectedRoute) }
    }

/** Ouvre le sidebar depuis un rail content et route le focus via le callback enregistré. */
fun TvFocusController.openSidebarFromContentEdge() {
    // The sidebar is opened before the callback runs, so the focus handler sees it open; with no
    // callback registered, only the open state changes.
    openSidebar()
    onSidebarFocusPending?.invoke()
}

/**
 * Requester stable pour l item actif du sidebar — partagé via CompositionLocal.
 */
@Composable
fun rememberSidebarFocusRequester(): FocusRequester {
    return remember { FocusRequester() }
}
