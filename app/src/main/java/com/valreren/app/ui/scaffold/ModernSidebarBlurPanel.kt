/*
 * Builds the open sidebar from a GlassSidebar at its expanded rail width, drawn on a glass panel
 * tied to the shared haze state. It picks one entry route and gives only that item the scaffold's
 * sidebar focus requester. It also turns the collapse action back into a route selection, so the
 * scaffold decides how the sidebar closes.
 */
package com.valreren.app.ui.scaffold

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valreren.app.ui.components.glass.glassPanel
import com.valreren.app.ui.focus.LocalSidebarFocusRequester
import com.valreren.app.ui.focus.TvFocusController
import com.valreren.app.ui.sidebar.SidebarItem
import com.valreren.app.ui.theme.UnifiedTokens
import dev.chrisbanes.haze.HazeState

/**
 * The open sidebar of [TvAppScaffold]: the expanded [GlassSidebar] on a blurred glass panel. The
 * scaffold's sidebar focus requester is attached to the item of [currentRoute] (or the first item),
 * so opening the sidebar lands focus there.
 */
@Composable
fun ModernSidebarBlurPanel(
    items: List<SidebarItem>,
    currentRoute: String?,
    controller: TvFocusController,
    onRouteSelected: (String) -> Unit,
    hazeState: HazeState,
) {
    val sidebarRequester = LocalSidebarFocusRequester.current
    // Falls back to the first item when currentRoute is null or matches no item. For example, a
    // current route of "settings" that is not in items makes the first item the entry. With no
    // items at all, the entry is null.
    val entryRoute = items.firstOrNull { it.route == currentRoute }?.route ?: items.firstOrNull()?.route
    // With a null entry route, no item gets the requester and the map is empty. A null
    // currentRoute becomes an empty selected route, and collapsing then calls closeSidebar
    // directly because there is no route to re-select.
    GlassSidebar(
        items = items,
        selectedRoute = currentRoute.orEmpty(),
        expanded = true,
        drawerItemFocusRequesters = entryRoute?.let { mapOf(it to sidebarRequester) } ?: emptyMap(),
        controller = controller,
        onNavigate = onRouteSelected,
        // Going back to content re-selects the current route, which closes the sidebar and has
        // the scaffold hand focus to content.
        onCollapseToContent = { currentRoute?.let(onRouteSelected) ?: controller.closeSidebar() },
        modifier = Modifier
            .fillMaxHeight()
            .glassPanel(hazeState, shape = RoundedCornerShape(UnifiedTokens.Glass.panelRadius)),
        hazeState = hazeState,
        railWidth = UnifiedTokens.Layout.sidebarExpanded,
    )
}
