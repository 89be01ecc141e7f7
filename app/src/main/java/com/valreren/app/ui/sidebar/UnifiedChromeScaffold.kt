/*
 * Exposes a composable entry point that passes every argument unchanged to GlassAppScaffold,
 * except the focus-zone callback.
 */
package com.valreren.app.ui.sidebar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import com.valreren.app.ui.focus.TvFocusZone
import com.valreren.app.ui.scaffold.GlassAppScaffold

/** App scaffold that wraps screen content in the glass sidebar chrome. */
@Composable
fun UnifiedChromeScaffold(
    items: List<SidebarItem>,
    selectedRoute: String,
    onNavigate: (String) -> Unit,
    contentFocusRequester: FocusRequester,
    onFocusZoneChanged: ((TvFocusZone) -> Unit)? = {},
    modifier: Modifier = Modifier,
    contentBackHandler: (() -> Unit)? = null,
    contentFocusReady: Boolean = true,
    content: @Composable () -> Unit,
    entryFocusRequesterMap: Map<String, FocusRequester> = emptyMap(),
) {
    // A null onFocusZoneChanged is replaced with a no-op lambda, so GlassAppScaffold always
    // receives a callback. Because content is not the last parameter, callers cannot pass it as a
    // trailing lambda and must name it.
    GlassAppScaffold(
        items = items,
        selectedRoute = selectedRoute,
        onNavigate = onNavigate,
        contentFocusRequester = contentFocusRequester,
        onFocusZoneChanged = onFocusZoneChanged ?: {},
        modifier = modifier,
        contentBackHandler = contentBackHandler,
        contentFocusReady = contentFocusReady,
        content = content,
        entryFocusRequesterMap = entryFocusRequesterMap,
    )
}
