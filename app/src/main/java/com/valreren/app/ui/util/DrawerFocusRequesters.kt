/*
 * Keeps one FocusRequester per route that stays the same across recompositions. On each call,
 * requesters for routes that were removed are dropped, and new ones are created only for routes
 * that are new.
 */
package com.valreren.app.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

fun syncRouteMap(
    existing: MutableMap<String, FocusRequester>,
    routes: List<String>,
) {
    val validRoutes = routes.toSet()
    // A route listed twice maps to a single entry.
    existing.keys.retainAll(validRoutes)
    routes.forEach { route ->
        if (existing[route] == null) {
            existing[route] = FocusRequester()
        }
    }
}

@Composable
fun rememberDrawerItemFocusRequesters(
    routes: List<String>,
): Map<String, FocusRequester> {
    val focusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    syncRouteMap(focusRequesters, routes)
    return focusRequesters
}
